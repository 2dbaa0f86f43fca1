/*
 * Click handler set on the interstitial's close icon in bindViews; a tap asks the owning
 * NativeInterstitialAd to hide.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

class InterstitialCloseListener implements View.OnClickListener {
    final NativeInterstitialAd owner;

    InterstitialCloseListener(NativeInterstitialAd nativeInterstitialAd) {
        this.owner=nativeInterstitialAd;
    }

    @Override
    public void onClick(View view) {
        this.owner.hide();
    }
}
