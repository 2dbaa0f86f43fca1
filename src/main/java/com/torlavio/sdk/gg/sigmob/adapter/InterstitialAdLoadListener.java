/*
 * Turns the result of an interstitial feed request into the owner's load outcome; on success the
 * returned list is stored on the owner for renderAd, which shows only its first entry.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

class InterstitialAdLoadListener implements WMNativeAd.NativeAdLoadListener {
    final NativeInterstitialAd owner;

    InterstitialAdLoadListener(NativeInterstitialAd nativeInterstitialAd) {
        this.owner=nativeInterstitialAd;
    }

    public void onError(WindMillError error, String placeId) {
        this.owner.onLoad(false, error.toString());
    }

    public void onFeedAdLoad(String placeId) {
        // A null or empty list counts as a failed load with a fixed message, so onLoad(true) here
        // always comes with a non-empty adDataList.
        List<WMNativeAdData> adDataList = this.owner.nativeAd.getNativeADDataList();
        if (adDataList != null && adDataList.size() > 0) {
            this.owner.adDataList=adDataList;
            this.owner.onLoad(true, null);
        }else{
            this.owner.onLoad(false, "getNativeADDataList is null.");
        }
    }
}
