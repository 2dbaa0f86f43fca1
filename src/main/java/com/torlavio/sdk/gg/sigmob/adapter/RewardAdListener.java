/*
 * Forwards WMRewardAd events to RewardAd. Load results go to onLoad. A play start stores the
 * AdInfo, passes it to SigmobAdCtrl.onAdEcpm and reports a successful show. A reward sets the
 * rewarded flag, and a close finishes the play with whatever that flag holds.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.gg.sigmob.SigmobAdCtrl;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardInfo;

class RewardAdListener implements WMRewardAdListener {
    final RewardAd owner;

    RewardAdListener(RewardAd owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        owner.onLoad(true, placementId);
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
        // The playing check makes a play error finish the request at most once for each show.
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
        // Example: a reward granted during the play, followed by this close, sends result 100 with
        // "1".
        owner.hide();
        owner.playing = false;
        owner.finishReward();
    }

    @Override
    public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
        // A failed load also sends an unrewarded result through finishReward, whether or not a
        // show was requested.
        owner.onLoad(false, windMillError.toString());
        owner.playing = false;
        owner.finishReward();
    }
}
