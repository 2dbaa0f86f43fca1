/*
 * Receives the result of the float icon's native ad load and reports it through
 * FloatIconAd.onLoad. On success it stores the returned list and its first item on the icon.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.natives.WMNativeAd;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;

class NativeLoadListener implements WMNativeAd.NativeAdLoadListener {
    final FloatIconAd icon;

    NativeLoadListener(FloatIconAd icon) {
        this.icon = icon;
    }

    @Override
    public void onFeedAdLoad(String placementId) {
        List<WMNativeAdData> list = this.icon.nativeAd.getNativeADDataList();
        // A missing or empty list fails the load.
        if (list == null || list.size() == 0) {
            this.icon.onLoad(false, "getNativeADDataList is null");
            return;
        }
        // Only the first item is checked: an express ad fails the load even if later items are not
        // express.
        if (list.get(0).isExpressAd()) {
            this.icon.onLoad(false, "isExpressAd");
            return;
        }

        // The list and its first item are stored before success is reported, so they are already
        // in place when onLoad runs.
        this.icon.adDataList = list;
        this.icon.adData = this.icon.adDataList.get(0);
        this.icon.onLoad(true, null);
    }

    @Override
    public void onError(WindMillError windMillError, String placementId) {
        this.icon.onLoad(false, windMillError.toString());
    }
}
