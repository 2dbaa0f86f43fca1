/*
 * Forwards interaction events of the float icon's native ad to FloatIconAd. Exposure and rendering
 * both store the AdInfo, and an error reports a failed show with the error text.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;
import android.view.View;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

class FloatIconListener implements WMNativeAdData.NativeAdInteractionListener {
    final FloatIconAd icon;

    FloatIconListener(FloatIconAd icon) {
        this.icon = icon;
    }

    @Override
    public void onADExposed(AdInfo adInfo) {
        icon.adInfo = adInfo;
        Log.d("MARSDK-AD", "FloatIconAd onADExposed." + adInfo.toString());
    }

    @Override
    public void onADClicked(AdInfo adInfo) {
        // The click is reported first, and then the icon is hidden.
        icon.onClick();
        Log.d("MARSDK-AD", "FloatIconAd onADClicked");
        icon.hideIcon();
    }

    @Override
    public void onADError(AdInfo adInfo, WindMillError windMillError) {
        Log.e("MARSDK-AD", "FloatIconAd onADError. " + windMillError.toString());
        icon.onShow(false, windMillError.toString());
    }

    @Override
    public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
        icon.adInfo = adInfo;
        icon.onShow(true, null);
    }
}
