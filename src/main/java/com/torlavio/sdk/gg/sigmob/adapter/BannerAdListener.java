/*
 * Sends the events of one WMBannerView back to BannerCacheAd for the entry it was built with, so
 * each result is credited to its own entry even when several entries load at once. A failed load
 * marks the entry unloaded, and a successful one passes the view's valid cached ads to
 * onCandidateLoaded. A shown banner records its AdInfo before success is reported. Close and
 * auto-refresh events are ignored.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import android.util.Log;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.banner.WMBannerAdListener;
import com.velrilio.sdk.banner.WMBannerView;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;

class BannerAdListener implements WMBannerAdListener {
    final WMBannerView view;
    final BannerCacheAd.BannerEntry entry;
    final BannerCacheAd owner;

    BannerAdListener(BannerCacheAd owner, WMBannerView view, BannerCacheAd.BannerEntry entry) {
        this.owner = owner;
        this.view = view;
        this.entry = entry;
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        owner.onClick();
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
    }

    @Override
    public void onAdAutoRefreshed(AdInfo adInfo) {
    }

    @Override
    public void onAdAutoRefreshFail(WindMillError windMillError, String placementId) {
    }

    @Override
    public void onAdLoadError(WindMillError windMillError, String placementId) {
        owner.markUnload(entry);
    }

    @Override
    public void onAdLoadSuccess(String placementId) {
        List<AdInfo> validAds = view.checkValidAdCaches();
        for (AdInfo ad : validAds) {
            Log.e("MARSDK-AD", "onAdLoadSuccess: ");
            ad.geteCPM();
        }
        owner.onCandidateLoaded(validAds, entry);
    }

    @Override
    public void onAdShown(AdInfo adInfo) {
        owner.adInfo = adInfo;
        owner.onShow(true, null);
    }
}
