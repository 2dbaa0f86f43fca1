/*
 * Stand-in ad network (stubs/): the adapter that AdapterNameResolver names for the stand-in
 * channels. It fills splash and native loads from AdInventory by the item's channel placement id
 * (no offer: no fill), answers a bidding load with the offer's price (a native one also builds
 * its ads), and shows a splash as a plain view with a skip control that closes by itself after
 * the offer's play time. Its timers run on the main looper.
 */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.velrilio.sdk.AdInventory;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.FullScreenAdView;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRequest;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.strategy.AdItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InventoryAdapter extends AdAdapter {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WMNativeAdData> nativeAds = new ArrayList<>();
    private boolean loadSuccess;
    private boolean shown;
    private long readyTime;
    private FullScreenAdView splashView;
    private String biddingResult;

    @Override
    public void loadInnerAd(Activity activity, ViewGroup parent, final WindMillAdRequest request, final AdItem item, final boolean bidding) {
        this.request = request;
        this.item = item;
        final AdInventory.Offer offer = AdInventory.find(item.getChannelPlacementId());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (offer == null) {
                    WMAdapterError error = new WMAdapterError(WindMillError.ERROR_AD_NO_FILL.getErrorCode(), "no fill", "-1");
                    if (nativeConnector != null) {
                        nativeConnector.adapterDidFailToLoadAd(InventoryAdapter.this, item, error);
                    } else if (connector != null) {
                        connector.adapterDidFailToLoadAd(InventoryAdapter.this, item, error);
                    }
                    return;
                }
                loadSuccess = true;
                shown = false;
                readyTime = System.currentTimeMillis();
                if (nativeConnector != null) {
                    nativeAds.clear();
                    int count = request instanceof WMNativeAdRequest ? ((WMNativeAdRequest) request).getAdCount() : 1;
                    for (int i = 0; i < count; i++) {
                        AdInfo adInfo = new AdInfo(item);
                        adInfo.fillData(request);
                        nativeAds.add(new WMNativeAdData(offer, adInfo, InventoryAdapter.this, item, nativeConnector));
                    }
                }
                if (bidding) {
                    if (nativeConnector != null) {
                        nativeConnector.adapterDidLoadBiddingPriceSuccess(InventoryAdapter.this, item, offer.ecpm);
                    } else if (connector != null) {
                        connector.adapterDidLoadBiddingPriceSuccess(InventoryAdapter.this, item, offer.ecpm);
                    }
                } else if (nativeConnector != null) {
                    nativeConnector.adapterDidLoadNativeAdSuccessAd(InventoryAdapter.this, item, nativeAds);
                } else if (connector != null) {
                    connector.adapterDidLoadAdSuccessAd(InventoryAdapter.this, item);
                }
            }
        }, offer == null ? 0 : offer.loadDelayMillis);
    }

    @Override
    public Map<String, String> loadBidding(Activity activity, WindMillAdRequest request, AdItem item) {
        return Collections.singletonMap("token", "token-" + item.getChannelPlacementId());
    }

    @Override
    public void showInnerAd(Activity activity, ViewGroup container, final AdItem item) {
        AdInventory.Offer offer = AdInventory.find(item.getChannelPlacementId());
        shown = true;
        splashView = new FullScreenAdView(activity, offer != null ? offer.title : "", "Skip", new Runnable() {
            @Override
            public void run() {
                connector.adapterDidAdClick(InventoryAdapter.this, item);
            }
        }, new Runnable() {
            @Override
            public void run() {
                close(item, true);
            }
        });
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        connector.adapterDidStartPlayingAd(this, item);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connector.adapterDidPlayEndAd(InventoryAdapter.this, item);
                close(item, false);
            }
        }, offer != null ? offer.playMillis : 5000);
    }

    private void close(AdItem item, boolean skipped) {
        handler.removeCallbacksAndMessages(null);
        if (splashView != null) {
            splashView.remove();
            splashView = null;
        }
        if (skipped) {
            connector.adapterDidSkipAd(this, item);
        }
        connector.adapterDidCloseAd(this, item);
    }

    @Override
    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    @Override
    public boolean isReady(AdItem item) {
        return loadSuccess && !shown;
    }

    @Override
    public long getAdapterReadyTime() {
        return readyTime;
    }

    @Override
    public List getNativeAdDataList() {
        return nativeAds;
    }

    @Override
    public IWMSplashEyeAd getSplashEyeAd() {
        return null;
    }

    @Override
    public void notifyBiddingResult(boolean win, AdItem item, String result) {
        biddingResult = result;
    }

    /** The last bidding result the controller handed on. */
    public String getBiddingResult() {
        return biddingResult;
    }

    @Override
    public void updateAdStrategy(AdItem item) {
        this.item = item;
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (splashView != null) {
            splashView.remove();
            splashView = null;
        }
        loadSuccess = false;
    }
}
