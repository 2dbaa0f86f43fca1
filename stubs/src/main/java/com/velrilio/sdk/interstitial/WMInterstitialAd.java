/*
 * Stand-in for the ad SDK's interstitial ad (stubs/): it fills from the stand-in inventory; a
 * show puts a plain view over the Activity whose close control closes it and whose tap is a click.
 */
package com.velrilio.sdk.interstitial;

import android.app.Activity;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.InventoryLoad;
import com.velrilio.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.List;

public class WMInterstitialAd {
    private final InventoryLoad inventory = new InventoryLoad();
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        inventory.load(request.getPlacementId(), new InventoryLoad.Result() {
            @Override
            public void onLoaded() {
                listener.onInterstitialAdLoadSuccess(request.getPlacementId());
            }

            @Override
            public void onNoFill() {
                listener.onInterstitialAdLoadError(WindMillError.ERROR_AD_NO_FILL, request.getPlacementId());
            }
        });
    }

    public boolean isReady() {
        return inventory.ready;
    }

    public List<AdInfo> checkValidAdCaches() {
        return inventory.validAdInfos();
    }

    public void show(Activity activity, HashMap<String, String> options) {
        if (!inventory.ready) {
            listener.onInterstitialAdPlayError(WindMillError.ERROR_AD_NOT_READY, request.getPlacementId());
            return;
        }
        final AdInfo adInfo = inventory.adInfo;
        inventory.showOver(activity, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdClicked(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdPlayEnd(adInfo);
                listener.onInterstitialAdClosed(adInfo);
            }
        });
        listener.onInterstitialAdPlayStart(adInfo);
    }
}
