/*
 * Stand-in for the ad SDK's adapter-to-controller callbacks of a splash-style ad (stubs/).
 */
package com.velrilio.sdk.base;

import com.velrilio.sdk.custom.AdAdapter;
import com.velrilio.sdk.strategy.AdItem;

public interface WMAdConnector {
    void adapterDidLoadBiddingPriceSuccess(AdAdapter adapter, AdItem item, String price);

    void adapterDidLoadAdSuccessAd(AdAdapter adapter, AdItem item);

    void adapterDidFailToLoadAd(AdAdapter adapter, AdItem item, WMAdapterError error);

    void adapterDidStartPlayingAd(AdAdapter adapter, AdItem item);

    void adapterDidFailToPlayingAd(AdAdapter adapter, AdItem item, WMAdapterError error);

    void adapterDidPlayEndAd(AdAdapter adapter, AdItem item);

    void adapterDidAdClick(AdAdapter adapter, AdItem item);

    void adapterDidCloseAd(AdAdapter adapter, AdItem item);

    void adapterDidSkipAd(AdAdapter adapter, AdItem item);

    void adapterDidRewardAd(AdAdapter adapter, AdItem item, boolean verify);

    void notifyBiddingResult(AdItem item, String result);
}
