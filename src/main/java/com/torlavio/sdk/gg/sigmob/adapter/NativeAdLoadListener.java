/*
 * Receives native-ad load results for NativeBannerAd. On success it reads the loaded list from the
 * owner's nativeAd and stores it; on error it forwards the SDK error text to onLoad.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

class NativeAdLoadListener implements WMNativeAd.NativeAdLoadListener {
    final NativeBannerAd owner;

    NativeAdLoadListener(NativeBannerAd adInst) {
        this.owner = adInst;
    }

    @Override
    public void onFeedAdLoad(String placementId) {
        List<WMNativeAdData> adDataList = owner.nativeAd.getNativeADDataList();
        // A null or empty list counts as a failed load, so adDataList is replaced only by a
        // non-empty list.
        if (adDataList != null && adDataList.size() > 0) {
            owner.adDataList = adDataList;
            owner.onLoad(true, null);
        } else {
            owner.onLoad(false,"getNativeADDataList is null.");
        }
    }

    @Override
    public void onError(WindMillError windMillError, String placementId) {
        owner.onLoad(false, windMillError.toString());
    }
}
