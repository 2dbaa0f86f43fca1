/*
 * Turns native feed load results into onLoad calls on a NativeTemplateInterstitialAd: an SDK error
 * passes its text, and a finished load reads the ad list back from the owner's nativeAd.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

/**
 * Load callback for NativeTemplateInterstitialAd. It stores the list in adList only when it is non-empty.
 */
class FeedLoadListener implements WMNativeAd.NativeAdLoadListener {
  final NativeTemplateInterstitialAd owner;

  FeedLoadListener(NativeTemplateInterstitialAd owner) {
    this.owner = owner;
  }

  @Override
  public void onError(WindMillError windMillError, String placementId) {
    owner.onLoad(false, windMillError.toString());
  }

  @Override
  public void onFeedAdLoad(String placementId) {
    // The callback carries only the placement ID, so the ads are fetched from owner.nativeAd,
    // which must already be set when this runs.
    List<WMNativeAdData> list = owner.nativeAd.getNativeADDataList();
    if (list != null && list.size() > 0) {
      // 有广告填充
      owner.adList = list;
      owner.onLoad(true, null);
    } else {
      // 无填充
      owner.onLoad(false, "getNativeADDataList is null.");
    }
  }
}
