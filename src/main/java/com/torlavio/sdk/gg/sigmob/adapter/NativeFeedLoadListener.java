/*
 * Reports native load results for LucencyNativeAd through onLoad, storing the ad list in
 * adDataList for doShow to bind from.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

class NativeFeedLoadListener implements WMNativeAd.NativeAdLoadListener {
  final LucencyNativeAd owner;

  NativeFeedLoadListener(LucencyNativeAd owner) {
    this.owner = owner;
  }

  @Override
  public void onError(WindMillError windMillError, String placementId) {
    owner.onLoad(false, windMillError.toString());
  }

  @Override
  public void onFeedAdLoad(String placementId) {
    // The list comes from owner.nativeAd, the instance doLoad created; a null or empty list counts
    // as no fill and passes a null reason.
    List<WMNativeAdData> list = owner.nativeAd.getNativeADDataList();
    if (list != null && list.size() > 0) {
      // 有广告填充
      owner.adDataList = list;
      owner.onLoad(true, null);
    } else {
      // 无填充
      owner.onLoad(false, null);
    }
  }
}
