/*
 * Render adapter for LucencyNativeAd: createView hands the SDK the layout inflated in
 * bindAdToContainer, whatever the pattern type, and renderAdView makes the given view visible
 * before bindNativeViews fills it.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.content.Context;
import android.view.View;

import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

class NativeAdRender implements WMNativeAdRender {
  final LucencyNativeAd owner;
  final View view;

  NativeAdRender(LucencyNativeAd owner, View view) {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public View createView(Context context, int patternType) {
    return view;
  }

  @Override
  public void renderAdView(View view, WMNativeAdData wmNativeAdData) {
    view.setVisibility(View.VISIBLE);
    owner.bindNativeViews(view, wmNativeAdData);
  }
}
