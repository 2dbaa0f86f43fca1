/*
 * Reports a native banner's SDK interaction events to NativeBannerAd. Render success counts as a
 * successful show and an ad error as a failed one. Clicks go to onClick, and exposure only records
 * adInfo and logs.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;
import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

class NativeAdInteractionListener implements WMNativeAdData.NativeAdInteractionListener {

    final NativeBannerAd owner;

    NativeAdInteractionListener(NativeBannerAd nativeAd) {
        this.owner = nativeAd;
    }

    @Override
    public void onADClicked(AdInfo adInfo) {
        owner.onClick();
        Log.d("MARSDK-AD", "NativeBannerAd onADClicked");
    }

    @Override
    public void onADError(AdInfo adInfo, WindMillError windMillError) {
        Log.d("MARSDK-AD", "NativeBannerAd onADError." + windMillError.toString());
        owner.onShow(false, windMillError.toString());
    }

    @Override
    public void onADExposed(AdInfo adInfo) {
        owner.adInfo = adInfo;
        Log.d("MARSDK-AD", "NativeBannerAd onADExposed." + adInfo.toString());
    }

    @Override
    public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
        // Exposure and render success both store adInfo, so whichever arrives last leaves its info
        // on the owner.
        owner.adInfo = adInfo;
        Log.d("MARSDK-AD", "NativeBannerAd onADRenderSuccess");
        owner.onShow(true, null);
    }
}
