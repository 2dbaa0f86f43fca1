/*
 * Forwards one pooled video interstitial's SDK callbacks to its CachedInterstitialVideoAd owner,
 * carrying the PoolAd entry it was built for. Load success and failure update that entry, while
 * play start, play errors, clicks and close drive the owner's show state.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.gg.sigmob.SigmobAdCtrl;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;

class CachedInterstitialVideoListener implements WMInterstitialAdListener {

    final CachedInterstitialVideoAd owner;
    final WMInterstitialAd ad;
    final CachedInterstitialVideoAd.PoolAd cacheEntry;

    CachedInterstitialVideoListener(CachedInterstitialVideoAd adInst, WMInterstitialAd interstitialAd, CachedInterstitialVideoAd.PoolAd poolAd) {
        this.owner = adInst;
        this.ad = interstitialAd;
        this.cacheEntry = poolAd;
    }

    @Override
    public void onInterstitialAdPlayStart(AdInfo adInfo) {
        // The owner's adInfo is set first, so it already holds this ad's info when onShow(true)
        // runs.
        owner.adInfo = adInfo;
        SigmobAdCtrl.getInstance().onAdEcpm(2, adInfo);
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
        List<AdInfo> adInfos = ad.checkValidAdCaches();
        owner.onCandidateLoaded(adInfos, cacheEntry);
    }

    @Override
    public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
        // A load error is passed to markUnload with this listener's entry; the SDK error itself is
        // not forwarded.
        owner.markUnload(cacheEntry);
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
