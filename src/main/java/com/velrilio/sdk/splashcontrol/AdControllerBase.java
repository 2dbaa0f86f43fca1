/*
 * Gives the splash and native controllers their shared load steps. A load passes filterRequest
 * first, then for each strategy item gets an adapter through loadAdapter, checks it with
 * checkAdapter and binds it. Adapters are built by reflection once per network placement key and
 * kept in a cache, which, with adInfo, is the state kept between calls. findPendingAd scans the
 * cache in item order for a loaded ad, and releaseResources empties it so the next round builds
 * new adapters.
 */
package com.velrilio.sdk.splashcontrol;

import android.text.TextUtils;

import com.czhj.sdk.common.models.AdStatus;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdNativeConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.core.EventTracker;
import com.velrilio.sdk.custom.AdAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdRequest;
import com.velrilio.sdk.point.PointEntityWind;
import com.velrilio.sdk.strategy.AdItem;
import com.velrilio.sdk.strategy.LoadConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the splash and native controllers share: the load status, the strategy's items and load
 * settings, one adapter per item (made once by class name), the request filter and the reports.
 */
abstract class AdControllerBase {
    /**
     * Starts as none; filterRequest turns a request away while this is loading.
     */
    AdStatus adStatus = AdStatus.AdStatusNone;
    List<AdItem> adItems;
    Map<String, AdItem> adMap;
    LoadConfig loadConfig;
    AdInfo adInfo;
    /**
     * Keyed by AdItem.getKey(), so items with the same channel id and channel placement id share
     * one instance until releaseResources.
     */
    private final Map<String, AdAdapter> adapters = new HashMap<>();

    /**
     * The checks run in a fixed order and the first failing one decides: SDK init, then a non-null
     * request with a placement id, then a native ad count of at least 1, then a load in progress.
     * For example, a native request with count 0 made while loading gets WindFilterAdCount, not
     * WindFilterLoadingBreak.
     */
    FilterResult filterRequest(WindMillAdRequest request) {
        if (!WindMillAd.sharedAds().isInit()) {
            return FilterResult.WindFilterInit;
        }
        if (request == null || TextUtils.isEmpty(request.getPlacementId())) {
            return FilterResult.WindFilterParameter;
        }
        if (request instanceof WMNativeAdRequest && ((WMNativeAdRequest) request).getAdCount() < 1) {
            return FilterResult.WindFilterAdCount;
        }
        if (adStatus == AdStatus.AdStatusLoading) {
            return FilterResult.WindFilterLoadingBreak;
        }
        return FilterResult.WindFilterKeepGoing;
    }

    /**
     * Reuses or builds the item's adapter and sets the connector on it on every call, so a cached
     * adapter reports to the connector of the latest load.
     */
    AdAdapter loadAdapter(WindMillAdRequest request, AdItem item, String className, WMAdConnector connector) throws Exception {
        AdAdapter adapter = obtainAdapter(item, className);
        adapter.setConnector(connector);
        return adapter;
    }

    /**
     * The native path does the same through setNativeConnector.
     */
    AdAdapter loadAdapter(WindMillAdRequest request, AdItem item, String className, WMAdNativeConnector connector) throws Exception {
        AdAdapter adapter = obtainAdapter(item, className);
        adapter.setNativeConnector(connector);
        return adapter;
    }

    private AdAdapter obtainAdapter(AdItem item, String className) throws Exception {
        AdAdapter adapter = adapters.get(item.getKey());
        if (adapter == null) {
            // className must name an AdAdapter with an accessible no-arg constructor; otherwise
            // the exception reaches the loadAdapter caller and nothing is cached.
            adapter = (AdAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
            adapters.put(item.getKey(), adapter);
        }
        return adapter;
    }

    AdAdapter getAdapter(AdItem item) {
        // Null for a null item, or for one whose adapter was not built since the last release.
        return item == null ? null : adapters.get(item.getKey());
    }

    /** An adapter can load an item only for a network placement. */
    WMAdapterError checkAdapter(AdAdapter adapter, AdItem item) {
        // A null return means the item may load.
        if (TextUtils.isEmpty(item.getChannelPlacementId())) {
            return new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "channel placement id is empty");
        }
        return null;
    }

    void bindAdapter(WindMillAdRequest request, AdAdapter adapter, AdItem item, String loadId) {
        adapter.bind(request, item, loadId);
    }

    /** The first item whose adapter already holds a loaded ad. */
    AdItem findPendingAd() {
        // Walks in strategy order, so the earliest item with a loaded ad wins; null when no items
        // are set.
        if (adItems != null) {
            for (AdItem item : adItems) {
                AdAdapter adapter = getAdapter(item);
                if (adapter != null && adapter.isLoadSuccess()) {
                    return item;
                }
            }
        }
        return null;
    }

    void updateAdInfo(WindMillAdRequest request, AdItem item) {
        // Replaces any earlier info, so adInfo describes the item last passed here.
        adInfo = new AdInfo(item);
        adInfo.fillData(request);
    }

    void updateImpressionInfo(WindMillAdRequest request, AdItem item) {
        updateAdInfo(request, item);
    }

    void attachAdapterInfo(AdAdapter adapter, PointEntityWind point) {
        if (adapter != null) {
            point.setAdapter(adapter.getClass().getSimpleName());
        }
    }

    void reportEvent(String event, WindMillAdRequest request, final AdAdapter adapter, final AdItem item, final WMAdapterError error) {
        // The item must be non-null, because the callback reads its load id; the error code and
        // message are set only when an error is passed.
        EventTracker.track(event, request, item, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object point) {
                PointEntityWind entity = (PointEntityWind) point;
                entity.setLoad_id(item.getLoadId());
                attachAdapterInfo(adapter, entity);
                if (error != null) {
                    entity.setError_code(String.valueOf(error.getErrorCode()));
                    entity.setError_message(error.getMessage());
                }
            }
        });
    }

    void reportRequest(WindMillAdRequest request) {
        EventTracker.trackEvent("request", request, null);
    }

    void reportReuse(WindMillAdRequest request) {
        EventTracker.trackEvent("reuse", request, null);
    }

    void reportAdReady(WindMillAdRequest request, List<AdItem> items, AdItem item, String loadId) {
        reportRound("round_ready", request, items, item, loadId);
    }

    void finishLoad(WindMillAdRequest request, List<AdItem> items, String loadId) {
        // Closes the round as timed out, with no winning item.
        reportRound("round_timeout", request, items, null, loadId);
    }

    private void reportRound(String event, WindMillAdRequest request, final List<AdItem> items, AdItem item, final String loadId) {
        EventTracker.track(event, request, item, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object point) {
                PointEntityWind entity = (PointEntityWind) point;
                entity.setLoad_id(loadId);
                // The count of the round's items, 0 for a null list; three items give "3".
                entity.setAd_cnt(String.valueOf(items == null ? 0 : items.size()));
            }
        });
    }

    void reportNoFill(AdItem item, final String loadId, WindMillAdRequest request, int errorCode) {
        EventTracker.trackError("error", "no_fill", request, item, errorCode, "", WindMillError.ERROR_AD_NO_FILL.getMessage(),
                new EventTracker.EventCallback() {
                    @Override
                    public void onEvent(Object point) {
                        ((PointEntityWind) point).setLoad_id(loadId);
                    }
                });
    }

    /** Forgets the round's adapters and ad info; the caller has destroyed the adapters. */
    void releaseResources() {
        // Drops only the references, so the next loadAdapter constructs new adapters.
        adapters.clear();
        adInfo = null;
    }
}
