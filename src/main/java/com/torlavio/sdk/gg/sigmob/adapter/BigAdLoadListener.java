/*
 * Turns the result of a big-ad feed request into the owner's load outcome, keeping the returned ad
 * data list on the owner only when it holds at least one entry.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

class BigAdLoadListener implements WMNativeAd.NativeAdLoadListener {
    final NativeBigAd owner;

    BigAdLoadListener(NativeBigAd nativeBigAd) {
        this.owner=nativeBigAd;
    }

    public void onError(WindMillError error, String placeId) {
        this.owner.onLoad(false, error.toString());
    }

    public void onFeedAdLoad(String placeId) {
        // Reads the list from the WMNativeAd built in the owner's doLoad; a null or empty list is
        // reported as a failed load.
        List<WMNativeAdData> adDataList = this.owner.nativeAd.getNativeADDataList();
        if (adDataList != null && adDataList.size() > 0) {
            this.owner.adDataList=adDataList;
            this.owner.onLoad(true, null);
        }else{
            this.owner.onLoad(false, "getNativeADDataList is null.");
        }
    }
}
