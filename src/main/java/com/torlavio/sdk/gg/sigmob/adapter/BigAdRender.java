/*
 * Renderer handed to connectAdToView for a big ad: it supplies the layout inflated in renderAd as
 * the ad view whatever the context or pattern type, then makes it visible and lets the owner bind
 * the ad data into it.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.content.Context;
import android.view.View;

import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

class BigAdRender implements WMNativeAdRender {
    final NativeBigAd owner;
    final View view;

    BigAdRender(NativeBigAd nativeBigAd, View view) {
        this.owner=nativeBigAd;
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
