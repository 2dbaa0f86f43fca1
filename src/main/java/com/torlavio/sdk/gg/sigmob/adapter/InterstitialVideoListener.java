/*
 * Connects one InterstitialVideoAd to the SDK's interstitial callbacks: load results go to onLoad,
 * play start and errors to onShow, clicks to onClick and close to hide.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.gg.sigmob.SigmobAdCtrl;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.models.AdInfo;

/**
 * Listener for InterstitialVideoAd. Unlike InterstitialListener, it passes the SDK's strings and
 * error text through to onLoad.
 */
class InterstitialVideoListener implements WMInterstitialAdListener {

    final InterstitialVideoAd owner;

    InterstitialVideoListener(InterstitialVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void onInterstitialAdPlayStart(AdInfo adInfo) {
        // The order is adInfo first, then the eCPM report, then onShow(true), so the owner already
        // holds the played ad's info when the show succeeds.
        owner.adInfo = adInfo;
        SigmobAdCtrl.getInstance().onAdEcpm(2, adInfo);
        owner.onShow(true, null);
    }

    /**
     * Play end does nothing; the ad ends only through the closed callback, which calls hide.
     */
    @Override
    public void onInterstitialAdPlayEnd(AdInfo adInfo) {

    }

    @Override
    public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
        owner.onShow(false, windMillError.toString());
    }

    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
        owner.onLoad(true, placementId);
    }

    @Override
    public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
        owner.onLoad(false, windMillError.toString());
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
