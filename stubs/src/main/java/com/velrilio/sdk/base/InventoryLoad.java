/*
 * Stand-in ad service (stubs/): the load that the banner, interstitial and rewarded stand-ins
 * share. It fills from AdInventory by placement id after the offer's load time on the main
 * looper; no offer is no fill.
 */
package com.velrilio.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.velrilio.sdk.AdInventory;
import com.velrilio.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class InventoryLoad {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AdInventory.Offer offer;
    public AdInfo adInfo;
    public boolean ready;

    public interface Result {
        void onLoaded();

        void onNoFill();
    }

    public void load(final String placementId, final Result result) {
        ready = false;
        final AdInventory.Offer found = AdInventory.find(placementId);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                offer = found;
                if (found == null) {
                    adInfo = null;
                    result.onNoFill();
                    return;
                }
                adInfo = new AdInfo(placementId, found.ecpm, found.currency, found.networkName, found.groupId);
                ready = true;
                result.onLoaded();
            }
        }, found == null ? 0 : found.loadDelayMillis);
    }

    /** Shows the loaded ad as a plain view over the Activity until its close control closes it. */
    public void showOver(Activity activity, Runnable onClick, final Runnable onClose) {
        ready = false;
        final FullScreenAdView[] view = new FullScreenAdView[1];
        view[0] = new FullScreenAdView(activity, offer.title, "Close", onClick, new Runnable() {
            @Override
            public void run() {
                view[0].remove();
                onClose.run();
            }
        });
        activity.addContentView(view[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The loaded ad's info while it is ready to show. */
    public List<AdInfo> validAdInfos() {
        List<AdInfo> infos = new ArrayList<>();
        if (ready) {
            infos.add(adInfo);
        }
        return infos;
    }
}
