/*
 * Loads and shows one interstitial per instance, with InterstitialListener reporting load, show,
 * click and close results back. Each doLoad replaces interstitialAd with a new SDK object, and
 * doShow shows it only when isReady, otherwise reporting a failed show.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.sigmob.SigmobAdInst;
import com.velrilio.sdk.interstitial.WMInterstitialAd;
import com.velrilio.sdk.interstitial.WMInterstitialAdRequest;

public class InterstitialAd extends SigmobAdInst {

    WMInterstitialAd interstitialAd;

    @Override
    protected void doHide() {
        super.doHide();
        onHide();
        // After hiding, the platform's native interstitial is shown when its flag is set.
        if (MARGgPlatform.getInstance().getNativeIntersFlag()) {
            MARGgPlatform.getInstance().showNativeInters();
        }
    }

    @Override
    protected void doLoad(String adId) {
        WMInterstitialAdRequest request = new WMInterstitialAdRequest(adId,null,null);
        interstitialAd = new WMInterstitialAd(MARSDK.getInstance().getContext(), request);
        interstitialAd.setInterstitialAdListener(new InterstitialListener(this));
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
