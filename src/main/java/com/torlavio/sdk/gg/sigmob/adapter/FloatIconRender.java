/*
 * Adapts one prebuilt, inflated layout to the SDK's renderer interface. createView ignores the
 * context and pattern type and always returns that view. renderAdView makes the given view visible
 * before FloatIconAd.bindAdView wires the ad into it.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.content.Context;
import android.view.View;

import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

class FloatIconRender implements WMNativeAdRender {
    final FloatIconAd owner;
    final View view;

    FloatIconRender(FloatIconAd adInst, View view) {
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
        owner.bindAdView(view, wmNativeAdData);
    }
}
