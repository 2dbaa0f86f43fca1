/*
 * Forwards the ad library's interaction callbacks for a NativeBigAd to its owner. Clicks are
 * reported, errors end the show as failed, and the show counts as successful once the ad view has
 * rendered, with the AdInfo stored on the owner.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;
import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

class BigAdInteractionListener implements WMNativeAdData.NativeAdInteractionListener {
    final NativeBigAd owner;

    BigAdInteractionListener(NativeBigAd nativeBigAd) {
        this.owner=nativeBigAd;
    }

    @Override
    public void onADClicked(AdInfo adInfo) {
        this.owner.onClick();
        Log.d("MARSDK-AD", "NativeBigAd onADClicked");
    }

    @Override
    public void onADError(AdInfo adInfo, WindMillError windMillError) {
        Log.e("MARSDK-AD", "NativeBigAd onADError. "+windMillError.toString());
        this.owner.onShow(false, windMillError.toString());
    }

    @Override
    public void onADExposed(AdInfo adInfo) {
        this.owner.adInfo=adInfo;
        Log.d("MARSDK-AD", "NativeBigAd onADExposed."+adInfo.toString());
    }

    @Override
    public void onADRenderSuccess(AdInfo adInfo,View adView,float width,float height) {
        Log.d("MARSDK-AD", "NativeBigAd onADRenderSuccess");
        this.owner.adInfo=adInfo;
        // Success is reported at render time rather than at exposure, the reverse of the
        // interstitial listener.
        this.owner.onShow(true, null);
    }
}
