/*
 * Stand-in for the ad SDK's network adapter base (stubs/): what the controllers call on an
 * adapter, and the connector the adapter answers through.
 */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.view.ViewGroup;

import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdNativeConnector;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.strategy.AdItem;

import java.util.List;
import java.util.Map;

public abstract class AdAdapter {
    protected WMAdConnector connector;
    protected WMAdNativeConnector nativeConnector;
    protected WindMillAdRequest request;
    protected AdItem item;
    protected String loadId;

    public void setConnector(WMAdConnector connector) {
        this.connector = connector;
    }

    public void setNativeConnector(WMAdNativeConnector nativeConnector) {
        this.nativeConnector = nativeConnector;
    }

    /** Hands the adapter the load it serves. */
    public void bind(WindMillAdRequest request, AdItem item, String loadId) {
        this.request = request;
        this.item = item;
        this.loadId = loadId;
    }

    public abstract void loadInnerAd(Activity activity, ViewGroup parent, WindMillAdRequest request, AdItem item, boolean bidding);

    public abstract Map<String, String> loadBidding(Activity activity, WindMillAdRequest request, AdItem item);

    public abstract void showInnerAd(Activity activity, ViewGroup container, AdItem item);

    public abstract boolean isLoadSuccess();

    public abstract boolean isReady(AdItem item);

    public abstract long getAdapterReadyTime();

    public abstract List getNativeAdDataList();

    public abstract IWMSplashEyeAd getSplashEyeAd();

    public abstract void notifyBiddingResult(boolean win, AdItem item, String result);

    public abstract void updateAdStrategy(AdItem item);

    public abstract void destroy();
}
