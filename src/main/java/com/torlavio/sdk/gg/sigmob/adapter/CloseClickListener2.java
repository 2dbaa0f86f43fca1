package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

/**
 * Close button handler for the native interstitial template.
 */
class CloseClickListener2 implements View.OnClickListener {
    final NativeInterstitialAd2 interstitial;

    CloseClickListener2(NativeInterstitialAd2 interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onClick(View v) {
        // Routes through hide() so the normal hide path runs.
        interstitial.hide();
    }
}
