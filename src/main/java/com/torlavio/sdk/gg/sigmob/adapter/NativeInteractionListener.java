/*
 * Routes interaction events to LucencyNativeAd: exposure stores the AdInfo and reports a show, an
 * error reports a failed show, and a click reports onClick and then restarts the reshow countdown
 * via scheduleReshow.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.view.View;

import com.torlavio.sdk.log.Log;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

class NativeInteractionListener implements WMNativeAdData.NativeAdInteractionListener {
  final LucencyNativeAd owner;

  NativeInteractionListener(LucencyNativeAd owner) {
    this.owner = owner;
  }

  @Override
  public void onADExposed(AdInfo adInfo) {
    owner.adInfo = adInfo;
    Log.d("MARSDK-AD", "----------onADExposed----------");
    // doShow has already called onShow(true); this call adds the AdInfo text as its message.
    owner.onShow(true, adInfo.toString());
  }

  @Override
  public void onADError(AdInfo adInfo, WindMillError windMillError) {
    owner.onShow(false, windMillError.toString());
  }

  @Override
  public void onADClicked(AdInfo adInfo) {
    owner.onClick();
    Log.d("MARSDK-AD", "----------onADClicked----------");
    owner.scheduleReshow();
  }

  @Override
  public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
    Log.d("MARSDK-AD", "----------onADRenderSuccess----------");
  }
}
