/*
 * Rewarded video built on the candidate loader. Each RewardEntry holds its own WMRewardAd, and a
 * RewardCacheListener is tied to that ad and entry. createCandidate and each tick start a new
 * load, while doLoad adds nothing of its own. doShow plays the entry chosen by pickMaxCandidate
 * when it is ready; otherwise it reports a failed show and an unrewarded result. The rewarded and
 * playing fields are shared with the listener in the same way as in RewardAd.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.sigmob.SigmobAdLoader;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdRequest;

public class RewardCacheAd extends SigmobAdLoader {

    public class RewardEntry extends Candidate {
        WMRewardAd rewardAd;

        public RewardEntry(String adId) {
            super(adId);
        }
    }

    RewardEntry current = null;

    boolean rewarded = false;
    boolean playing = false;

    /**
     * Marks the entry LOADING and starts a new ad. The listener gets this ad and this entry, so
     * its callbacks reach the right candidate.
     */
    private WMRewardAd loadRewardAd(RewardEntry entry) {
        entry.loadState = AdEvent.LoadState.LOADING;
        WMRewardAdRequest request = new WMRewardAdRequest(entry.adId, MARSDK.getInstance().getSDKUserID(), null);
        WMRewardAd rewardAd = new WMRewardAd(MARSDK.getInstance().getContext(), request);
        rewardAd.setRewardedAdListener(new RewardCacheListener(this, rewardAd, entry));
        rewardAd.loadAd();
        return rewardAd;
    }

    /**
     * Reports result code 100 with "1" or "0", then clears rewarded for the next play.
     */
    final void finishReward() {
        MARSDK.getInstance().onResult(100, rewarded ? "1" : "0");
        onResult(rewarded);
        rewarded = false;

        onHide();
    }

    @Override
    protected Candidate createCandidate(String adId) {
        RewardEntry entry = new RewardEntry(adId);
        entry.rewardAd = loadRewardAd(entry);
        return entry;
    }

    @Override
    protected void onCandidateTick(Candidate candidate) {
        RewardEntry entry = (RewardEntry) candidate;
        entry.rewardAd = loadRewardAd(entry);
    }

    // AD BEGIN
    @Override
    protected void doHide() {
        super.doHide();
        onHide();
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
    }

    @Override
    protected void doShow() {
        super.doShow();
        // playing is set before picking, so a load error that arrives before the play starts still
        // finishes this request.
        playing = true;


        current = (RewardEntry) pickMaxCandidate(candidates);
        if (current != null) {
            if (current.rewardAd != null && current.rewardAd.isReady()) {
                current.rewardAd.show(MARSDK.getInstance().getContext(), null);
                // The entry is reset as soon as show is called. Its listener keeps references to
                // the ad and the owner, so this play's events still arrive.
                resetCandidate(current);
                return;
            }
            playing = false;
            onShow(false, null);
            finishReward();
        }
    }
    // AD END
}
