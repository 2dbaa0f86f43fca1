/*
 * Reports native load results for NativeSplashAd: an error passes its text to onLoad, and a
 * finished load reads the list back from owner.nativeAd, storing it in adDataList when non-empty
 * and otherwise reporting no fill.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

class SplashLoadListener implements WMNativeAd.NativeAdLoadListener {
  final NativeSplashAd owner;

  SplashLoadListener(NativeSplashAd owner) {
    this.owner = owner;
  }

  @Override
  public void onError(WindMillError windMillError, String placementId) {
    owner.onLoad(false, windMillError.toString());
  }

  @Override
  public void onFeedAdLoad(String placementId) {
    List<WMNativeAdData> list = owner.nativeAd.getNativeADDataList();
    if (list != null && list.size() > 0) {
      // 有广告填充
      owner.adDataList = list;
      owner.onLoad(true, null);
    } else {
      // 无填充
      owner.onLoad(false, "getNativeADDataList is null.");
    }
  }
}
