/*
 * Routes the events of one rewarded ad back to RewardCacheAd for its own entry. A successful load
 * passes the ad's valid caches to onCandidateLoaded. A play start stores the AdInfo, passes it to
 * SigmobAdCtrl.onAdEcpm and reports the show. A reward sets the owner's rewarded flag, and a close
 * finishes the play with that flag.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.gg.sigmob.SigmobAdCtrl;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.util.List;

class RewardCacheListener implements WMRewardAdListener {
    final WMRewardAd rewardAd;
    final RewardCacheAd.RewardEntry entry;
    final RewardCacheAd owner;

    RewardCacheListener(RewardCacheAd owner, WMRewardAd rewardAd, RewardCacheAd.RewardEntry entry) {
        this.owner = owner;
        this.rewardAd = rewardAd;
        this.entry = entry;
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        // Uses the ad's list of valid cached ads, not the placement id alone, so the loader can
        // compare this candidate.
        List<AdInfo> adInfos = rewardAd.checkValidAdCaches();
        owner.onCandidateLoaded(adInfos, entry);
    }

    @Override
    public void onVideoAdPlayStart(AdInfo adInfo) {
        owner.adInfo = adInfo;
        SigmobAdCtrl.getInstance().onAdEcpm(3, adInfo);
        owner.onShow(true, null);
    }

    @Override
    public void onVideoAdPlayEnd(AdInfo adInfo) {
    }

    @Override
    public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
        owner.onShow(false, windMillError.toString());
        // Only a play that is still marked as playing is finished, so one show yields a single
        // result from this path.
        if (owner.playing) {
            owner.playing = false;
            owner.finishReward();
        }
    }

    @Override
    public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
        owner.rewarded = true;
    }

    @Override
    public void onVideoAdClicked(AdInfo adInfo) {
        owner.onClick();
    }

    @Override
    public void onVideoAdClosed(AdInfo adInfo) {
        // The owner is hidden and playing is cleared before the result is sent.
        owner.hide();
        owner.playing = false;
        owner.finishReward();
    }

    @Override
    public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
        // The failed entry goes back to the loader. A result is sent only for a play that has not
        // started yet; a background reload that fails while idle or during a play sends none.
        owner.markUnload(entry);
        if (owner.playing && !owner.isShow) {
            owner.playing = false;
            owner.finishReward();
        }
    }
}
