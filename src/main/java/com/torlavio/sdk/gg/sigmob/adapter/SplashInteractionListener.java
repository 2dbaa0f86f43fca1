/*
 * Routes interaction events for NativeSplashAd: exposure stores the AdInfo, updates the shake view
 * from its network and reports a show, an error reports a failed show, and a click reports onClick
 * and then hides the splash.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;
import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

class SplashInteractionListener implements WMNativeAdData.NativeAdInteractionListener {
  final NativeSplashAd owner;

  SplashInteractionListener(NativeSplashAd owner) {
    this.owner = owner;
  }

  @Override
  public void onADExposed(AdInfo adInfo) {
    owner.adInfo = adInfo;
    Log.d("MARSDK-AD", "NativeSplashAd onADExposed."+adInfo.toString());
    // Shake visibility is set here rather than in bindNativeViews because it needs this AdInfo's
    // network name.
    owner.updateShake(adInfo);
    owner.onShow(true, null);
  }

  @Override
  public void onADError(AdInfo adInfo, WindMillError error) {
    Log.e("MARSDK-AD", "NativeSplashAd onADError");
    owner.onShow(false, error.toString());
  }

  @Override
  public void onADClicked(AdInfo adInfo) {
    Log.d("MARSDK-AD", "NativeSplashAd onADClicked");
    owner.onClick();
    owner.hide();
  }

  @Override
  public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
    Log.d("MARSDK-AD", "NativeSplashAd onADRenderSuccess");
  }
}
