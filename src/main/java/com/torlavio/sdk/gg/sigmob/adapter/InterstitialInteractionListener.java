/*
 * Relays interaction callbacks of an interstitial's ad data to its owner. A click is reported and
 * then hides the ad, an error reports a failed show, and exposure records the AdInfo, updates the
 * shake icon and reports a successful show.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;
import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

class InterstitialInteractionListener implements WMNativeAdData.NativeAdInteractionListener {
    final NativeInterstitialAd owner;

    InterstitialInteractionListener(NativeInterstitialAd nativeInterstitialAd) {
        this.owner=nativeInterstitialAd;
    }

    @Override
    public void onADClicked(AdInfo adInfo) {
        this.owner.onClick();
        Log.d("MARSDK-AD", "NativeIntersAd onADClicked");
        this.owner.hide();
    }

    @Override
    public void onADError(AdInfo adInfo, WindMillError windMillError) {
        Log.e("MARSDK-AD", "NativeIntersAd onADError."+windMillError.toString());
        this.owner.onShow(false, windMillError.toString());
    }

    @Override
    public void onADExposed(AdInfo adInfo) {
        this.owner.adInfo=adInfo;
        Log.d("MARSDK-AD", "NativeIntersAd onADExposed."+adInfo.toString());
        // The shake icon is decided here because the network name comes from this AdInfo; it
        // changes only if bindViews has already set shakeView.
        this.owner.updateShakeVisibility(adInfo);
        this.owner.onShow(true, null);
    }

    @Override
    public void onADRenderSuccess(AdInfo adInfo,View adView,float width,float height) {
        // Rendering only logs; success waits for exposure.
        Log.d("MARSDK-AD", "NativeIntersAd onADRenderSuccess");
    }
}
