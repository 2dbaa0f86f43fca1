/*
 * Keeps a pool of interstitial candidates, each with its own WMInterstitialAd, and shows the best
 * loaded one. createCandidate and onCandidateTick both go through createInterstitialAd. That
 * method marks the entry LOADING, builds a request for the entry's ad id, attaches a
 * CachedInterstitialListener and starts loading. The listener then reports back through
 * onCandidateLoaded or markUnload. doShow picks the top candidate with pickMaxCandidate, and
 * doHide later resets that same entry.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.sigmob.SigmobAdLoader;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;

public class CachedInterstitialAd extends SigmobAdLoader {

    public class CachedAd extends Candidate {
        WMInterstitialAd interstitialAd;

        public CachedAd(String adId) {
            super(adId);
        }
    }

    /**
     * Candidate chosen by the last doShow. It is null before any show, or when the pool had
     * nothing to pick, and doHide passes it to resetCandidate.
     */
    CachedAd cachedAd = null;

    private WMInterstitialAd createInterstitialAd(CachedAd cachedAd) {
        cachedAd.loadState = AdEvent.LoadState.LOADING;

        WMInterstitialAdRequest request = new WMInterstitialAdRequest(cachedAd.adId,null,null);
        WMInterstitialAd ad= new WMInterstitialAd(MARSDK.getInstance().getContext(), request);

        ad.setInterstitialAdListener(new CachedInterstitialListener(this, ad, cachedAd));
        ad.loadAd();

        return ad;
    }

    @Override
    protected Candidate createCandidate(String adId) {
        CachedAd ret = new CachedAd(adId);
        ret.interstitialAd = createInterstitialAd(ret);

        return ret;
    }

    @Override
    protected void onCandidateTick(Candidate candidate) {
        CachedAd entry = (CachedAd)candidate;
        entry.interstitialAd = createInterstitialAd(entry);
    }

    @Override
    protected void doHide() {
        super.doHide();

        onHide();
        resetCandidate(cachedAd);
        if (MARGgPlatform.getInstance().getNativeIntersFlag()) {
            MARGgPlatform.getInstance().showNativeInters();
        }
    }

    @Override
    protected void doShow() {
        super.doShow();

        cachedAd = (CachedAd)pickMaxCandidate(candidates);
        if (cachedAd != null) {
            cachedAd.interstitialAd.show(MARSDK.getInstance().getContext(), null);
        }
    }

}
