/*
 * Renderer passed to connectAdToView for an interstitial: createView returns the layout inflated
 * in renderAd regardless of context or pattern type, and renderAdView shows that view and hands it
 * to the owner's bindViews.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.content.Context;
import android.view.View;

import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

class InterstitialAdRender implements WMNativeAdRender {
    final NativeInterstitialAd owner;
    final View view;

    InterstitialAdRender(NativeInterstitialAd nativeInterstitialAd, View view) {
        this.owner=nativeInterstitialAd;
        this.view=view;
    }

    public View createView(Context context, int patternType) {
        return this.view;
    }

    public void renderAdView(View adView, WMNativeAdData adData) {
        adView.setVisibility(View.VISIBLE);
        this.owner.bindViews(adView, adData);
    }
}
