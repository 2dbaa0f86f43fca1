/*
 * Forwards native ad interaction events to the template interstitial. Exposure reports a
 * successful show, and an error reports a failed one. This differs from FloatIconListener, which
 * reports success on render. Clicks are passed on.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;
import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

class TemplateInterstitialInteractionListener implements WMNativeAdData.NativeAdInteractionListener {
    final NativeTemplateInterstitialAd interstitial;

    TemplateInterstitialInteractionListener(NativeTemplateInterstitialAd interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public void onADClicked(AdInfo adInfo) {
        interstitial.onClick();
        Log.d("MARSDK-AD", "NativeTmpIntersAd onADClicked");
    }

    @Override
    public void onADError(AdInfo adInfo, WindMillError windMillError) {
        Log.e("MARSDK-AD", "NativeTmpIntersAd onADError." + windMillError.toString());
        interstitial.onShow(false, windMillError.toString());
    }

    @Override
    public void onADExposed(AdInfo adInfo) {
        // AdInfo is stored before the show is reported, so it is already set when onShow runs.
        interstitial.adInfo = adInfo;
        Log.d("MARSDK-AD", "NativeTmpIntersAd onADExposed." + adInfo.toString());
        interstitial.onShow(true, null);
    }

    @Override
    public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
        // Rendering only logs here; the show result waits for exposure.
        Log.d("MARSDK-AD", "NativeTmpIntersAd onADRenderSuccess");
    }
}
