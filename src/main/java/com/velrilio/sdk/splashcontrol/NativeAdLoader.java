/*
 * Runs one native-ad load for a placement: it asks a bidding strategy manager for candidate ad
 * items, loads each through its channel adapter, and reports the first ad list that arrives to a
 * LoadListener. While the manager's price callback is set, adapter results go to the bidding step;
 * once the strategy is ready they drive the normal load flow. A main-looper Handler holds two
 * kinds of timeout: one for the whole load and one per item. Loaded ads and failures are tracked
 * per load and cleared at each start. Load state is Loading until the first success (Ready) or a
 * final failure or timeout (None).
 */
package com.velrilio.sdk.splashcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.common.models.AdStatus;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdNativeConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.core.AdapterNameResolver;
import com.velrilio.sdk.core.AdapterRegistry;
import com.velrilio.sdk.core.EventTracker;
import com.velrilio.sdk.custom.AdAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.point.PointEntityWMError;
import com.velrilio.sdk.point.PointEntityWind;
import com.velrilio.sdk.strategy.AdConfig;
import com.velrilio.sdk.strategy.AdItem;
import com.velrilio.sdk.strategy.BiddingStrategyManager;
import com.velrilio.sdk.strategy.LoadConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the connector that every adapter it loads reports back to, so all adapter callbacks
 * below arrive on this object.
 */
public class NativeAdLoader extends AdControllerBase implements WMAdNativeConnector {
    private LoadListener listener;
    private BiddingStrategyManager strategyManager;
    private Handler handler;
    /**
     * The `what` code for the whole-load timeout; only one such message is expected at a time and
     * it is removed without an object filter.
     */
    private final int MSG_LOAD_TIMEOUT = 1000;
    /**
     * The `what` code for per-item timeouts; each message carries its AdItem as `obj`, so removal
     * by item cancels only that item's timer.
     */
    private final int MSG_ADAPTER_TIMEOUT = 2000;
    /**
     * Used only when an item's own timeout in seconds is 0.
     */
    private long adapterTimeoutMillis = 15000;
    /**
     * Replaced with a fresh UUID each time a new strategy is requested, and stamped on the
     * request, the items and every tracking point so events can be grouped by load.
     */
    private String loadId = "";
    /**
     * Ad lists keyed by AdItem.getKey(); a later success for another item is still stored after
     * the load is Ready.
     */
    private Map<String, List<WMNativeAdData>> loadedAdsMap;
    /**
     * Failures keyed as "adapterName-channelPlacementId"; a repeat failure for the same pair
     * overwrites its entry, so it is counted once against the number of items.
     */
    private Map<String, WMAdapterError> failedAdsMap;
    private Context context;
    private WindMillAdRequest request;
    /**
     * Taken from the constructor's request and used in every listener callback, even when
     * startLoad receives another request.
     */
    private final String placementId;
    /**
     * Non-null only between the manager's price request and onStrategyReady or onNoStrategy; while
     * set, adapter success and failure callbacks go to bidding instead of the load flow.
     */
    private BiddingStrategyManager.PriceCallback biddingCallback;

    public NativeAdLoader(Context context, WindMillAdRequest request, LoadListener listener) {
        this.context = context;
        this.listener = listener;
        adItems = new ArrayList<>();
        this.loadedAdsMap = new HashMap<>();
        this.failedAdsMap = new HashMap<>();
        this.request = request;
        this.placementId = request.getPlacementId();
        // Bound to the main looper, so the timeouts, posted adapter loads and listener callbacks
        // all run on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Both branches check current state, because a timeout message can fire after the
                // load has already ended.
                switch (msg.what) {
                    case MSG_LOAD_TIMEOUT:
                        // A timeout after the load became Ready or was reset is ignored.
                        if (adStatus == AdStatus.AdStatusLoading) {
                            WMLogUtil.e("loadAd Timeout load id " + loadId);
                            // Gives one still-pending item a last chance, but only a synchronous
                            // reuse success (loadAdapterAd returning true) stops the failure; a
                            // newly dispatched load returns false, so the timeout failure still
                            // follows.
                            AdItem pendingAd = findPendingAd();
                            if (pendingAd != null && loadAdapterAd(pendingAd)) {
                                break;
                            }
                            // A null item makes reportError tag the event with the current loadId.
                            reportError(null, "ready", WindMillError.ERROR_LOAD_AD_TIME_OUT.getErrorCode(), "", WindMillError.ERROR_LOAD_AD_TIME_OUT.getMessage());
                            resetLoadState();
                            if (null != strategyManager) {
                                strategyManager.stopStrategy();
                            }
                            // finishLoad runs after resetLoadState, so it sees items already reset
                            // and the load status set to None.
                            finishLoad(request, adItems, loadId);
                            if (listener != null) {
                                // Called directly, not posted, since handleMessage already runs on
                                // the main thread.
                                listener.onVideoAdLoadFail(WindMillError.ERROR_LOAD_AD_TIME_OUT, placementId);
                            }
                        }
                        break;
                    case MSG_ADAPTER_TIMEOUT:
                        try {
                            Object obj = msg.obj;
                            // Only messages whose object is an AdItem are handled; the item is
                            // then treated as failed with a channel timeout code, like any other
                            // adapter failure.
                            if (obj instanceof AdItem) {
                                AdItem adItem = (AdItem) obj;
                                WMAdapterError error = new WMAdapterError(WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(), WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage());
                                adapterDidFailToLoadAd(null, adItem, error);
                            }
                        } catch (Throwable throwable) {
                            // A failure inside the failure path is only printed, so one bad item
                            // cannot crash the main-thread handler.
                            throwable.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    public void startLoad(final WindMillAdRequest request) {
        // Only WindFilterKeepGoing starts a load; each listed rejection posts a failure with its
        // matching error and schedules no timeout.
        FilterResult result = filterRequest(request);
        switch (result) {
            case WindFilterKeepGoing:
                WMLogUtil.i("WindFilterKeepGoing");
                // Always asks for a new strategy; reusing the last one needs a direct call to
                // loadAdWithStrategy with true.
                loadAdWithStrategy(request, false);
                break;
            case WindFilterGdpr:
                WMLogUtil.e("WindFilterGdpr");
                postLoadFail(WindMillError.ERROR_GDPR_DENIED);
                break;
            case WindFilterInit:
                WMLogUtil.e("WindFilterInit");
                postLoadFail(WindMillError.ERROR_NOT_INIT);
                break;
            case WindFilterParameter:
                WMLogUtil.e("WindFilterParameter");
                postLoadFail(WindMillError.ERROR_PLACEMENT_ID_IS_EMPTY);
                break;
            case WindFilterAdCount:
                WMLogUtil.e("WindFilterAdCount");
                postLoadFail(WindMillError.ERROR_AD_COUNT_IS_EMPTY);
                break;
            case WindFilterLoadingBreak:
                WMLogUtil.e("WindFilterLoadingBreak");
                postLoadFail(WindMillError.ERROR_AD_LOAD_FAIL_LOADING);
                break;
            case WindFilterLoadInterval:
                WMLogUtil.e("WindFilterLoadInterval");
                postLoadFail(WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL);
                break;
        }
    }

    /**
     * Entry for both fresh and repeat loads: marks the state Loading, arms the load timeout,
     * clears last load's results, then either fetches a new strategy or restarts the existing
     * manager.
     */
    public void loadAdWithStrategy(WindMillAdRequest request, boolean lastStrategy) {
        adStatus = AdStatus.AdStatusLoading;
        ClientMetadata.setUserId(request.getUserId());
        // The configured timeout is in seconds; for example 8 gives an 8000 ms load timeout.
        long timeOut = AdConfig.getInstance().getLoadTimeout(request.getPlacementId()) * 1000L;
        Message msg = Message.obtain(handler, MSG_LOAD_TIMEOUT);
        // Armed before any strategy work, so even a manager that never answers ends with a timeout
        // failure.
        handler.sendMessageDelayed(msg, timeOut);
        // Clearing both maps here keeps the all-failed count and the loaded lists from mixing
        // results of two loads.
        failedAdsMap.clear();
        loadedAdsMap.clear();
        if (!lastStrategy) {//非复用
            WMLogUtil.i(WMLogUtil.TAG, "load ad not use lastStrategy loadId " + loadId);
            // The old items are dropped; new ones arrive through onStrategyReady.
            adItems.clear();
            requestStrategy();
        } else {
            WMLogUtil.i(WMLogUtil.TAG, "load ad use lastStrategy loadId " + loadId);
            loadWithLastStrategy();
        }
    }

    /**
     * Restarts the manager kept from an earlier load; with no manager there is nothing to restart,
     * so a request error is tracked and the load fails.
     */
    protected void loadWithLastStrategy() {
        if (strategyManager != null) {
            strategyManager.startStrategy();
        } else {
            PointEntityWMError pointEntityWMError = PointEntityWMError.WindError("error", "load", WindMillError.ERROR_AD_REQUEST.getErrorCode(), "useLastStrategy and mStrategyManager is null");
            // The error point is tagged with ad type 5 before commit.
            pointEntityWMError.setAdtype(String.valueOf(5));
            pointEntityWMError.commit();
            WindMillError windMillError = WindMillError.ERROR_AD_REQUEST;
            windMillError.setMessage("useLastStrategy and mStrategyManager is null");
            notifyLoadFail(windMillError);
        }
    }

    private void requestStrategy() {
        // A new loadId is made only here, so repeat loads through loadWithLastStrategy keep the
        // previous id.
        loadId = UUID.randomUUID().toString();
        request.setLoadId(loadId);
        reportRequest(request);
        // The manager and its listener are built once per loader and reused by later loads.
        if (null == strategyManager) {
            strategyManager = new BiddingStrategyManager(new BiddingStrategyManager.BidListener() {
                @Override
                public void onPriceCallback(AdItem strategy, BiddingStrategyManager.PriceCallback callback) {
                    // Saving the callback switches adapter results into bidding mode until
                    // onStrategyReady or onNoStrategy clears it.
                    NativeAdLoader.this.biddingCallback = callback;
                    NativeAdLoader.this.loadBiddingPrice(strategy);
                }

                @Override
                public void onAdPriced(AdItem strategy, String price) {
                    NativeAdLoader.this.notifyBiddingResult(strategy, price);
                }

                @Override
                public void onAdSelected(AdItem strategy) {
                    WMLogUtil.i(WMLogUtil.TAG, "---------adapterLoadPassFilter-------" + strategy.getAdapterName());
                    // The manager picks which items to load and when; each chosen item goes
                    // through loadAdapterAd.
                    NativeAdLoader.this.loadAdapterAd(strategy);
                }

                @Override
                public Map<String, String> buildBidOptions(AdItem item) {
                    return NativeAdLoader.this.loadBidToken(item);
                }

                @Override
                public void onAdRejected(AdItem strategy) {
                    // A rejected item goes through the normal failure path, so it counts toward
                    // the all-items-failed check.
                    NativeAdLoader.this.adapterDidFailToLoadAd(null, strategy, new WMAdapterError(WindMillError.ERROR_AD_LOAD_FRE_FILTER.getErrorCode(), WindMillError.ERROR_AD_LOAD_FRE_FILTER.getMessage()));
                }

                @Override
                public void onStrategyReady(List<AdItem> items, LoadConfig loadConfig) {
                    if (NativeAdLoader.this.biddingCallback != null) {
                        NativeAdLoader.this.biddingCallback = null;
                    }
                    // Replaces the item list with the manager's list; the failure count and
                    // getLoadedNativeAds both compare against it.
                    NativeAdLoader.this.adItems = items;
                    NativeAdLoader.this.loadConfig = loadConfig;
                }

                @Override
                public void onNoStrategy(WindMillError error, String placementId) {
                    if (NativeAdLoader.this.biddingCallback != null) {
                        NativeAdLoader.this.biddingCallback = null;
                    }
                    // Reset before notifying, so a new startLoad from inside the listener finds
                    // the state None.
                    resetLoadState();
                    notifyLoadFail(error);
                }
            });
        }
        strategyManager.loadAd(request);

    }

    /**
     * Returns state to None and clears loaded ads and each item's state; failures are kept until
     * the next load clears them.
     */
    protected void resetLoadState() {
        this.adStatus = AdStatus.AdStatusNone;
        loadedAdsMap.clear();
        for (AdItem adItem : adItems) {
            adItem.resetState();
        }
    }


    /**
     * Builds the bid options for one item from its adapter; returns null when no adapter name
     * resolves, no adapter loads, or any step throws.
     */
    public Map<String, String> loadBidToken(final AdItem item) {
        try {
            WMLogUtil.i("adapterLoadBidToken: " + item.getAdapterName());
            String adapterName = AdapterNameResolver.resolveAdapterName(item);
            if (TextUtils.isEmpty(adapterName)) {
                return null;
            }
            AdAdapter adapter = loadAdapter(request, item, adapterName, this);
            if (adapter != null) {
                request.setLoadId(loadId);
                item.setLoadId(loadId);
                // Adapters get the context only when it is an Activity; otherwise they get null.
                if (context instanceof Activity) {
                    return adapter.loadBidding((Activity) context, request, item);
                } else {
                    return adapter.loadBidding(null, request, item);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a price request for one item; every failure before the adapter runs goes straight to
     * the price callback, and the adapter's later answer comes back through
     * adapterDidLoadBiddingPriceSuccess or adapterDidFailToLoadAd.
     */
    public void loadBiddingPrice(final AdItem item) {
        try {
            WMLogUtil.i("adapterLoadBiddingPrice: " + item.getAdapterName());
            String adapterName = AdapterNameResolver.resolveAdapterName(item);
            if (TextUtils.isEmpty(adapterName)) {
                if (biddingCallback != null) {
                    biddingCallback.onPriceFail(item, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                }
                return;
            }
            final AdAdapter adapter = loadAdapter(request, item, adapterName, this);
            if (adapter != null) {
                reportLoad(item);
                request.setLoadId(loadId);
                item.setLoadId(loadId);
                // Registered before the load so the adapter is tracked while its request is
                // running.
                AdapterRegistry.getInstance().register(adapter);
                // Posted to the main looper, so the adapter starts on the main thread after this
                // method returns; unlike dispatchLoad, no per-item timeout is armed here.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof Activity) {
                            // The last argument is true here and false in dispatchLoad, which
                            // separates price requests from normal loads.
                            adapter.loadInnerAd((Activity) context, null, request, item, true);
                        } else {
                            adapter.loadInnerAd(null, null, request, item, true);
                        }
                    }
                });
            } else if (biddingCallback != null) {
                biddingCallback.onPriceFail(item, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
            }
        } catch (Throwable e) {
            if (biddingCallback != null) {
                biddingCallback.onPriceFail(item, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), e.getMessage()));
            }
        }
    }

    /**
     * Sends the "load" event and fills the point with load id, load model, concurrency and two
     * privacy flags, where "0" means adult or personalized and "1" the opposite.
     */
    private void reportLoad(final AdItem strategy) {
        EventTracker.track("load", request, strategy, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object pointEntityBase) {
                if (pointEntityBase instanceof PointEntityWind) {
                    PointEntityWind point = (PointEntityWind) pointEntityBase;
                    point.setLoad_id(loadId);
                    point.setIs_out_sdk("1");
                    if (loadConfig != null) {
                        point.setLoad_model(String.valueOf(loadConfig.loadModel));
                        point.setConcurrent_count(String.valueOf(loadConfig.concurrentCount));
                    }
                    Map<String, String> options = new HashMap<>();
                    options.put("is_minor", PrivacySettings.getInstance().isAdult() ? "0" : "1");
                    options.put("is_unpersonalized", PrivacySettings.getInstance().isPersonalized() ? "0" : "1");
                    point.setOptions(options);
                }
            }
        });
    }

    /**
     * Loads one item; returns true only when a reusable, already-loaded adapter delivers its ads
     * at once, and false both on failure and when a normal load has just been dispatched.
     */
    public boolean loadAdapterAd(final AdItem item) {
        try {
            // Marked loading first, so the item counts as in progress even if a later step fails.
            item.markLoading(true);
            String adapterName = AdapterNameResolver.resolveAdapterName(item);
            if (TextUtils.isEmpty(adapterName)) {
                adapterDidFailToLoadAd(null, item, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                return false;
            }
            final AdAdapter adapter = loadAdapter(request, item, adapterName, this);
            if (adapter != null) {
                // A non-null error from checkAdapter means the adapter may not load now; the item
                // then fails without a request.
                WMAdapterError adapterError = checkAdapter(adapter, item);
                if (adapterError != null) {
                    adapterDidFailToLoadAd(adapter, item, adapterError);
                    return false;
                }
                request.setLoadId(loadId);
                item.setLoadId(loadId);
                reportLoad(item);
                // Binding ties the adapter to this request, item and loadId before any result can
                // arrive.
                bindAdapter(request, adapter, item, loadId);
                reportEvent("request", request, adapter, item, null);
                // Reuse needs both cache type 1 and load reuse 1, and an adapter that already
                // loaded; the stored ad list is sent through the normal success path with the
                // item's strategy updated.
                if (item.getCacheType() == 1 && item.getLoadReuse() == 1) {
                    if (adapter.isLoadSuccess()) {
                        WMLogUtil.i("Load复用已经Load成功的的adapter:" + item.getAdapterName() + ":" + item.getChannelPlacementId());
                        adapter.updateAdStrategy(item);
                        adapterDidLoadNativeAdSuccessAd(adapter, item, adapter.getNativeAdDataList());
                        return true;
                    }
                }
                //发起load
                dispatchLoad(item, adapter);
            } else {
                adapterDidFailToLoadAd(null, item, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
            }
        } catch (Throwable throwable) {
            // Any throw becomes an ordinary item failure, so the all-failed count still advances.
            adapterDidFailToLoadAd(null, item, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage()));
        }
        return false;
    }

    /**
     * Arms the item's timeout and starts the adapter load on the main thread.
     */
    private void dispatchLoad(final AdItem item, final AdAdapter adapter) {
        // Drops an older timer for the same item so only one per item is pending.
        handler.removeMessages(MSG_ADAPTER_TIMEOUT, item);
        Message msg = Message.obtain(handler, MSG_ADAPTER_TIMEOUT, item);
        // timeoutSeconds is in seconds; for example 5 gives a 5000 ms timeout, while 0 falls back
        // to adapterTimeoutMillis, 15000 ms.
        if (item.getTimeoutSeconds() != 0) {
            handler.sendMessageDelayed(msg, item.getTimeoutSeconds() * 1000);
        } else {
            handler.sendMessageDelayed(msg, adapterTimeoutMillis);
        }
        // Registered before the posted load so callbacks can reach a known adapter.
        AdapterRegistry.getInstance().register(adapter);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity) {
                    adapter.loadInnerAd((Activity) context, null, request, item, false);
                } else {
                    adapter.loadInnerAd(null, null, request, item, false);
                }
            }
        });
    }

    /**
     * Sends an "error" event at the given position; the load id comes from the item when there is
     * one, else from the current load.
     */
    private void reportError(final AdItem item, String position, int errorCode, String extCode, String msg) {
        EventTracker.trackError("error", position, request, item, errorCode, extCode, msg, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object pointEntityBase) {
                if (pointEntityBase instanceof PointEntityWind) {
                    PointEntityWind point = (PointEntityWind) pointEntityBase;
                    if (item != null) {
                        point.setLoad_id(item.getLoadId());
                    } else {
                        point.setLoad_id(loadId);
                    }
                }
            }
        });
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(AdAdapter adapter, AdItem item, String price) {
        WMLogUtil.i("adapterDidLoadBiddingPriceSuccess() called with: strategy = [" + item.getAdapterName() + "], price = [" + price + "]");
        // With no bidding in progress the price is dropped.
        if (biddingCallback != null) {
            biddingCallback.onPriceSuccess(item, price);
        }
    }


    @Override
    public void adapterDidLoadNativeAdSuccessAd(final AdAdapter adapter, final AdItem item, final List nativeAds) {
        WMLogUtil.i("adapterDidLoadNativeAdSuccessAd() called with: strategy = [" + item.getAdapterName() + "] " + biddingCallback);
        // The request result is reported before the bidding check, so it is sent in both modes.
        reportEvent("request_result", request, adapter, item, null);
        // In bidding mode a success only answers the price step; the load-flow handling below
        // waits for the strategy.
        if (biddingCallback != null) {
            return;
        }
        // The item answered, so its own timeout must not fire.
        handler.removeMessages(MSG_ADAPTER_TIMEOUT, item);

        // A null or empty list is handled as a failure, below.
        if (nativeAds != null && nativeAds.size() > 0) {
            EventTracker.track("ready", request, item, new EventTracker.EventCallback() {
                @Override
                public void onEvent(Object pointEntityBase) {
                    if (pointEntityBase instanceof PointEntityWind) {
                        PointEntityWind point = (PointEntityWind) pointEntityBase;
                        point.setLoad_id(item.getLoadId());
                        point.setAd_cnt(String.valueOf(nativeAds.size()));
                        if (loadConfig != null) {
                            point.setLoad_model(String.valueOf(loadConfig.loadModel));
                            point.setConcurrent_count(String.valueOf(loadConfig.concurrentCount));
                        }
                        attachAdapterInfo(adapter, point);
                    }
                }
            });
            reportAdReady(request, adItems, item, loadId);
            if (adapter != null) item.setReadyTime(adapter.getAdapterReadyTime());
            // Any item with ads ends the strategy, so no more items are started.
            if (strategyManager != null) {
                strategyManager.stopStrategy();
            }

            // Stored before the state checks, so ads from an item that finishes after the load is
            // Ready are still kept.
            if (loadedAdsMap != null) loadedAdsMap.put(item.getKey(), nativeAds);
            // Only the first success of a load reaches the listener; later ones are just stored.
            if (adStatus == AdStatus.AdStatusReady) {
                WMLogUtil.d("has send notify nativeAd load success, don't do again");
                return;
            }
            // A success after a timeout or full failure reset the state is not reported.
            if (adStatus != AdStatus.AdStatusLoading) {
                WMLogUtil.d("not do nativeAd load ad");
                return;
            }
            adStatus = AdStatus.AdStatusReady;
            // Cancelling the load timeout keeps a late timeout from reporting failure for a load
            // that succeeded.
            handler.removeMessages(MSG_LOAD_TIMEOUT);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoAdLoadSuccess(nativeAds, placementId);
                    }
                }
            });
        } else {
            adapterDidFailToLoadAd(adapter, item, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), "adapterDidLoadNativeAdSuccessAd but nativeADDataList size is null"));
        }
    }

    /**
     * Returns the ads of the first item, in strategy order, that has any; for example with items
     * A, B and C where only B and C loaded, B's list is returned. Null when none loaded.
     */
    public List<WMNativeAdData> getLoadedNativeAds() {
        if (adItems != null) {
            for (int i = 0; i < adItems.size(); i++) {
                AdItem item = adItems.get(i);
                if (loadedAdsMap != null && loadedAdsMap.containsKey(item.getKey())) {
                    return loadedAdsMap.get(item.getKey());
                }
            }
        }
        return null;
    }

    @Override
    public void adapterDidFailToLoadAd(AdAdapter adapter, final AdItem item, WMAdapterError error) {
        WMLogUtil.e("adapterDidFailToLoadAd() called with: strategy = [" + item.getAdapterName() + "], error = [" + error + "]");
        reportError(item, "ready", error.getErrorCode(), error.getExternalErrorCode(), error.getMessage());
        // In bidding mode the failure only ends that item's price request.
        if (biddingCallback != null) {
            biddingCallback.onPriceFail(item, error);
            return;
        }
        reportEvent("request_result", request, adapter, item, error);
        handler.removeMessages(MSG_ADAPTER_TIMEOUT, item);

        // Recorded so the full-failure check can compare the number of distinct failed items to
        // the item count.
        failedAdsMap.put(item.getAdapterName() + "-" + item.getChannelPlacementId(), error);
        if (strategyManager != null) {
            // Lets the manager move on, for example to the next item.
            strategyManager.notifyStrategyAd(item);
        }
        // Fails the load only when every item has failed and it is still Loading; with three
        // items, the third distinct failure ends the load with no fill.
        if (failedAdsMap.size() == adItems.size() && adStatus == AdStatus.AdStatusLoading) {
            resetLoadState();
            // Cancels all per-item and load timers, since no more results are awaited.
            handler.removeMessages(MSG_ADAPTER_TIMEOUT);
            handler.removeMessages(MSG_LOAD_TIMEOUT);
            WindMillError windMillError = WindMillError.ERROR_AD_NO_FILL;
            // The no-fill message carries every recorded failure as JSON, so it is built before
            // the map is cleared.
            windMillError.setMessage(getFailureReport());
            failedAdsMap.clear();
            reportNoFill(item, loadId, request, windMillError.getErrorCode());
            notifyLoadFail(windMillError);
        }
    }

    /**
     * Cancels the load timeout and posts the failure to the listener on the main thread.
     */
    private void notifyLoadFail(final WindMillError error) {
        handler.removeMessages(MSG_LOAD_TIMEOUT);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdLoadFail(error, placementId);
                }
            }
        });
    }

    /**
     * Posts the failure without touching timers; used for filter rejections, which start no load
     * timeout.
     */
    private void postLoadFail(final WindMillError error) {
        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoAdLoadFail(error, placementId);
                    }
                }
            });
        }
    }

    /**
     * Turns each recorded failure into its own one-entry map of key to error text and serializes
     * the list.
     */
    private String getFailureReport() {
        ArrayList<Map<String, String>> failureList = new ArrayList<Map<String, String>>();
        for (String key : failedAdsMap.keySet()) {
            Map<String, String> result = new HashMap<String, String>();
            result.put(key, failedAdsMap.get(key).toString());
            failureList.add(result);
        }
        return JSONSerializer.Serialize(failureList);
    }

    /**
     * Removing all handler messages drops pending timeouts and listener posts, so no callback
     * follows destroy.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adItems != null) {
            for (AdItem item : adItems) {
                // Only adapters for the current item list are unregistered and destroyed.
                AdAdapter adAdapter = getAdapter(item);
                if (adAdapter != null) {
                    WMLogUtil.i(WMLogUtil.TAG, "controller destroy adAdapter " + adAdapter.getClass().getSimpleName());
                    AdapterRegistry.getInstance().unregister(adAdapter);
                    adAdapter.destroy();
                }
            }
        }
        listener = null;
        releaseResources();
    }

    @Override
    public void adapterDidShowLangPageAd(AdAdapter adapter, final AdItem item, final String offerId) {
        WMLogUtil.i(WMLogUtil.TAG, "adapterDidShowLangPageAd() called with: strategy = [" + item.getAdapterName() + "]");
        EventTracker.track("landing_page_show", request, item, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object pointEntityBase) {
                if (pointEntityBase instanceof PointEntityWind) {
                    PointEntityWind point = (PointEntityWind) pointEntityBase;
                    point.setLoad_id(item.getLoadId());
                    point.setOffer_id(offerId);
                }
            }
        });
    }


    @Override
    public void adapterDidAdClick(final AdAdapter adapter, final AdItem item, final String offerId) {
        reportEvent("click", request, adapter, item, null);
        EventTracker.track("click", request, item, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object pointEntityBase) {
                if (pointEntityBase instanceof PointEntityWind) {
                    PointEntityWind point = (PointEntityWind) pointEntityBase;
                    point.setLoad_id(item.getLoadId());
                    point.setOffer_id(offerId);
                    attachAdapterInfo(adapter, point);
                }
            }
        });
    }

    @Override
    public void adapterDidStartPlayingAd(final AdAdapter adapter, final AdItem item, final String offerId) {
        reportEvent("impression", request, adapter, item, null);
        EventTracker.track("start", request, item, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object pointEntityBase) {
                if (pointEntityBase instanceof PointEntityWind) {
                    PointEntityWind point = (PointEntityWind) pointEntityBase;
                    point.setLoad_id(item.getLoadId());
                    point.setEcpm(String.valueOf(item.getEcpm()));
                    point.setSub_category(String.valueOf(item.getSubCategory()));
                    point.setOffer_id(offerId);
                    if (loadConfig != null) {
                        point.setLoad_model(String.valueOf(loadConfig.loadModel));
                        point.setConcurrent_count(String.valueOf(loadConfig.concurrentCount));
                    }
                    attachAdapterInfo(adapter, point);
                }
            }
        });
    }


    @Override
    public void adapterDidFailToPlayingAd(AdAdapter adapter, final AdItem item, WMAdapterError error) {
        try {
            WMLogUtil.d(WMLogUtil.TAG, "adapterDidFailToPlayingAd() called with: strategy = [" + item.getAdapterName() + "] " + error.toString());
            WindMillError windMillError = WindMillError.ERROR_AD_PLAY;
            HashMap<String, WMAdapterError> map = new HashMap<String, WMAdapterError>();
            map.put(item.getAdapterName(), error);
            // The error message is set to a JSON map of adapter name to adapter error.
            windMillError.setMessage(JSONSerializer.Serialize(map));
            reportError(item, "play", error.getErrorCode(), error.getExternalErrorCode(), error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void notifyBiddingResult(AdItem item, String result) {
        try {
            WMLogUtil.i("notifyBiddingResult: " + item.getAdapterName());
            String adapterName = AdapterNameResolver.resolveAdapterName(item);
            if (TextUtils.isEmpty(adapterName)) {
                return;
            }
            AdAdapter adapter = loadAdapter(request, item, adapterName, this);
            if (adapter != null) {
                adapter.notifyBiddingResult(false, item, result);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an AdInfo for every item whose key has loaded ads; the order follows the map's
     * iteration, not the item order.
     */
    public List<AdInfo> getAdInfoList() {
        try {
            if (loadedAdsMap != null && loadedAdsMap.size() > 0) {
                List<AdInfo> adInfos = new ArrayList<>();
                for (Map.Entry<String, List<WMNativeAdData>> entry : loadedAdsMap.entrySet()) {
                    String key = entry.getKey();
                    if (adItems != null && adItems.size() > 0) {
                        for (int i = 0; i < adItems.size(); i++) {
                            AdItem adItem = adItems.get(i);
                            if (!TextUtils.isEmpty(adItem.getKey()) && adItem.getKey().equals(key)) {
                                AdInfo adInfo = new AdInfo(adItem);
                                adInfo.fillData(request);
                                adInfos.add(adInfo);
                            }
                        }
                    }
                }
                // May be empty when stored keys match no current item; null when nothing is loaded
                // or a step throws.
                return adInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both callbacks are delivered on the main thread, and for one load at most one of them is
     * sent.
     */
    public interface LoadListener {
        void onVideoAdLoadSuccess(List<WMNativeAdData> adInfos, String placementId);

        void onVideoAdLoadFail(WindMillError error, String placementId);
    }
}
