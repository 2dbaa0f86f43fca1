/*
 * Stand-in for the ad SDK's adapter-to-controller callbacks of a native ad (stubs/).
 */
package com.velrilio.sdk.base;

import com.velrilio.sdk.custom.AdAdapter;
import com.velrilio.sdk.strategy.AdItem;

import java.util.List;

public interface WMAdNativeConnector {
    void adapterDidLoadBiddingPriceSuccess(AdAdapter adapter, AdItem item, String price);

    void adapterDidLoadNativeAdSuccessAd(AdAdapter adapter, AdItem item, List nativeAds);

    void adapterDidFailToLoadAd(AdAdapter adapter, AdItem item, WMAdapterError error);

    void adapterDidShowLangPageAd(AdAdapter adapter, AdItem item, String offerId);

    void adapterDidAdClick(AdAdapter adapter, AdItem item, String offerId);

    void adapterDidStartPlayingAd(AdAdapter adapter, AdItem item, String offerId);

    void adapterDidFailToPlayingAd(AdAdapter adapter, AdItem item, WMAdapterError error);

    void notifyBiddingResult(AdItem item, String result);
}
