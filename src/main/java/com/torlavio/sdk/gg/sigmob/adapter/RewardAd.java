/*
 * Loads and plays a rewarded video through a single WMRewardAd. RewardAdListener updates the
 * rewarded and playing fields, which are shared with this class. rewarded becomes true when the
 * reward is granted, and playing stays true from show until a close or error ends the play.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.sigmob.SigmobAdInst;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdRequest;

public class RewardAd extends SigmobAdInst {

    private WMRewardAd rewardAd;

    boolean rewarded = false;
    boolean playing = false;
    
    /**
     * Reports result code 100 with "1" or "0" to MARSDK and through onResult, then clears rewarded
     * so the next play starts unrewarded.
     */
    final void finishReward() {
        MARSDK.getInstance().onResult(100, rewarded ? "1" : "0");
        onResult(rewarded);
        rewarded = false;

        onHide();
    }

    // AD BEGIN
    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);

        WMRewardAdRequest request = new WMRewardAdRequest(adId, MARSDK.getInstance().getSDKUserID(), null);
        rewardAd = new WMRewardAd(MARSDK.getInstance().getContext(), request);
        rewardAd.setRewardedAdListener(new RewardAdListener(this));
        if (rewardAd != null) {
            rewardAd.loadAd();
        }
    }
    @Override
    protected void doHide() {
        super.doHide();
        onHide();
    }
    @Override
    protected void doShow() {
        super.doShow();
        playing = true;
        if (rewardAd != null && rewardAd.isReady()) {
            rewardAd.show(MARSDK.getInstance().getContext(), null);
        } else {
            // An ad that is not ready yields a failed show plus an unrewarded result, so the
            // caller always gets an answer to the request.
            playing = false;
            onShow(false, null);
            finishReward();
        }
    }
    // AD END
}
