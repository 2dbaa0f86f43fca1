/*
 * Stand-in for the ad SDK's rewarded video (stubs/): it fills from the stand-in inventory; a show
 * puts a plain view over the Activity that plays for the offer's play time on the main looper's
 * clock and then gives the reward, unless it is closed first.
 */
package com.velrilio.sdk.reward;

import android.app.Activity;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.InventoryLoad;
import com.velrilio.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.List;

public class WMRewardAd {
    private final InventoryLoad inventory = new InventoryLoad();
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        inventory.load(request.getPlacementId(), new InventoryLoad.Result() {
            @Override
            public void onLoaded() {
                listener.onVideoAdLoadSuccess(request.getPlacementId());
            }

            @Override
            public void onNoFill() {
                listener.onVideoAdLoadError(WindMillError.ERROR_AD_NO_FILL, request.getPlacementId());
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
            listener.onVideoAdPlayError(WindMillError.ERROR_AD_NOT_READY, request.getPlacementId());
            return;
        }
        final AdInfo adInfo = inventory.adInfo;
        final Runnable playEnd = new Runnable() {
            @Override
            public void run() {
                listener.onVideoRewarded(adInfo, new WMRewardInfo());
                listener.onVideoAdPlayEnd(adInfo);
            }
        };
        inventory.showOver(activity, new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdClicked(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                inventory.handler.removeCallbacks(playEnd);
                listener.onVideoAdClosed(adInfo);
            }
        });
        listener.onVideoAdPlayStart(adInfo);
        inventory.handler.postDelayed(playEnd, inventory.offer.playMillis);
    }
}
