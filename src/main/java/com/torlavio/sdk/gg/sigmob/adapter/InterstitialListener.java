/*
 * Translates SDK interstitial callbacks into InterstitialAd lifecycle calls: load results go to
 * onLoad, play start and play errors to onShow, clicks to onClick and close to hide.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.gg.sigmob.SigmobAdCtrl;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.models.AdInfo;

class InterstitialListener implements WMInterstitialAdListener {

    final InterstitialAd owner;

    InterstitialListener(InterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onInterstitialAdPlayStart(AdInfo adInfo) {
        // The eCPM report is made before adInfo is stored and onShow(true) is raised.
        SigmobAdCtrl.getInstance().onAdEcpm(2, adInfo);
        owner.adInfo = adInfo;
        owner.onShow(true, null);
    }

    @Override
    public void onInterstitialAdPlayEnd(AdInfo adInfo) {

    }

    @Override
    public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
        owner.onShow(false, windMillError.toString());
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        owner.onLoad(true, null);
    }

    @Override
    public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
        // Load failures pass a fixed "error" text, dropping the SDK's error and placement id.
        owner.onLoad(false, "error");
    }

    @Override
    public void onInterstitialAdClicked(AdInfo adInfo) {
        owner.onClick();
    }

    @Override
    public void onInterstitialAdClosed(AdInfo adInfo) {
        owner.hide();
    }

}
