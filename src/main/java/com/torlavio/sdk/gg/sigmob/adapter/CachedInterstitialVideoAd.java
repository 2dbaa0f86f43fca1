/*
 * Pools interstitial candidates by ad id; each one loads its own WMInterstitialAd through
 * createInterstitialAd and reports back via CachedInterstitialVideoListener. doShow stores the
 * chosen candidate in cachedAd so doHide can reset it. doShow checks isReady on the chosen ad and
 * reports a failed show rather than calling show on an ad that is not ready.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.sigmob.SigmobAdLoader;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;

/**
 * Interstitial pool for the interstitial video ids; it runs like CachedInterstitialAd.
 */
public class CachedInterstitialVideoAd extends SigmobAdLoader {

    public class PoolAd extends Candidate {
        WMInterstitialAd interstitialAd;

        public PoolAd(String adId) {
            super(adId);
        }
    }

    PoolAd cachedAd = null;

    private WMInterstitialAd createInterstitialAd(PoolAd cachedAd) {
        cachedAd.loadState = AdEvent.LoadState.LOADING;
        WMInterstitialAdRequest request = new WMInterstitialAdRequest(cachedAd.adId,null,null);
        WMInterstitialAd ad= new WMInterstitialAd(MARSDK.getInstance().getContext(), request);

        ad.setInterstitialAdListener(new CachedInterstitialVideoListener(this, ad, cachedAd));
        ad.loadAd();

        return ad;
    }

    @Override
    protected PoolAd createCandidate(String adId) {
        PoolAd ret = new PoolAd(adId);
        ret.interstitialAd = createInterstitialAd(ret);

        return ret;
    }

    @Override
    protected void onCandidateTick(Candidate candidate) {
        PoolAd entry = (PoolAd)candidate;
        entry.interstitialAd = createInterstitialAd(entry);
    }

    @Override
    protected void doHide() {
        super.doHide();
        // Here the entry is reset before onHide, the reverse of the order in CachedInterstitialAd.
        resetCandidate(cachedAd);
        onHide();
        if(MARGgPlatform.getInstance().getNativeIntersFlag()){
            MARGgPlatform.getInstance().showNativeInters();
        }
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
    }

    @Override
    protected void doShow() {
        super.doShow();

        cachedAd = (PoolAd)pickMaxCandidate(candidates);
        if (cachedAd != null) {
            // A chosen candidate whose ad is null or not ready yields onShow(false) with a fixed
            // message. If pickMaxCandidate returns null, no onShow call is made here.
            if (cachedAd.interstitialAd != null && cachedAd.interstitialAd.isReady()) {
                cachedAd.interstitialAd.show(MARSDK.getInstance().getContext(), null);
            } else {
                onShow(false, "interstitialAd isReady false");
            }
        }
    }

}
