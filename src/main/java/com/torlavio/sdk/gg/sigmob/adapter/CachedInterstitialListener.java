/*
 * Routes one pooled interstitial's SDK callbacks back to its CachedInterstitialAd owner, tagged
 * with the cache entry it was created for. Load results land on the right candidate, while play,
 * click and close events go to the owner's shared show state.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.gg.sigmob.SigmobAdCtrl;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdListener;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;

class CachedInterstitialListener implements WMInterstitialAdListener {

    final CachedInterstitialAd owner;
    final WMInterstitialAd ad;
    final CachedInterstitialAd.CachedAd cacheEntry;

    CachedInterstitialListener(CachedInterstitialAd adInst, WMInterstitialAd interstitialAd, CachedInterstitialAd.CachedAd cachedAd) {
        this.owner = adInst;
        this.ad = interstitialAd;
        this.cacheEntry = cachedAd;
    }

    @Override
    public void onInterstitialAdPlayStart(AdInfo adInfo) {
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
        // checkValidAdCaches on the ad this listener was built for gives the AdInfo list that
        // onCandidateLoaded receives along with the entry.
        List<AdInfo> adInfos = ad.checkValidAdCaches();
        owner.onCandidateLoaded(adInfos, cacheEntry);
    }

    @Override
    public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
        owner.markUnload(cacheEntry);
    }

    @Override
    public void onInterstitialAdClicked(AdInfo adInfo) {
        owner.onClick();
    }

    @Override
    public void onInterstitialAdClosed(AdInfo adInfo) {
        // The close callback, not play end, triggers the owner's hide.
        owner.hide();
    }

}
