/*
 * Renderer for native banners. createView returns the view given at construction whatever the
 * context or pattern type. renderAdView makes the supplied view visible and passes it, with the ad
 * data, to NativeBannerAd.bindViews.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.content.Context;
import android.view.View;

import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

class NativeBannerAdRender implements WMNativeAdRender {
    final NativeBannerAd owner;
    final View view;

    NativeBannerAdRender(NativeBannerAd adInst, View view) {
        this.owner = adInst;
        this.view = view;
    }

    @Override
    public View createView(Context context, int patternType) {
        return view;
    }

    @Override
    public void renderAdView(View view, WMNativeAdData wmNativeAdData) {
        view.setVisibility(View.VISIBLE);
        owner.bindViews(view, wmNativeAdData);
    }
}
