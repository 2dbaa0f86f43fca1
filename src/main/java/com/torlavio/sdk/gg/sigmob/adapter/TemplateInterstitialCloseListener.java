/*
 * Click handler for the template's close button that asks the interstitial to hide.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

class TemplateInterstitialCloseListener implements View.OnClickListener {
    final NativeTemplateInterstitialAd interstitial;

    TemplateInterstitialCloseListener(NativeTemplateInterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onClick(View v) {
        interstitial.hide();
    }
}
