/*
 * Holds one interstitial per instance. Each doLoad builds a new SDK object for the given id with
 * an InterstitialVideoListener and starts loading. doShow shows it only once isReady reports true;
 * otherwise it raises a failed onShow.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.sigmob.SigmobAdInst;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;

/**
 * Same flow as InterstitialAd, but wired to InterstitialVideoListener.
 */
public class InterstitialVideoAd extends SigmobAdInst {

    WMInterstitialAd interstitialAd;

    @Override
    protected void doHide() {
        // super.doHide and onHide both run before the platform's native interstitial is
        // considered, so that one can only show after this ad is hidden.
        super.doHide();
        onHide();

        if(MARGgPlatform.getInstance().getNativeIntersFlag()){
            MARGgPlatform.getInstance().showNativeInters();
        }
    }

    @Override
    protected void doLoad(String adId) {
        WMInterstitialAdRequest request = new WMInterstitialAdRequest(adId,null,null);
        interstitialAd = new WMInterstitialAd(MARSDK.getInstance().getContext(), request);
        interstitialAd.setInterstitialAdListener(new InterstitialVideoListener(this));
        if (interstitialAd != null) {
            // 加载广告
            interstitialAd.loadAd();
        }
    }

    @Override
    protected void doShow() {
        super.doShow();
        if (interstitialAd != null && interstitialAd.isReady()) {
            // 展示广告
            interstitialAd.show(MARSDK.getInstance().getContext(), null);
        } else {
            onShow(false, "interstitialAd isReady false");
        }
    }
}
