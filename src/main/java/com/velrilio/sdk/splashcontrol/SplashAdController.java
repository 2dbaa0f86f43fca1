/*
 * Runs one splash-ad placement from request to close. loadAd and loadAdOnly check the request, arm
 * an overall load timeout on the main-thread handler and pass the request to a
 * BiddingStrategyManager, whose callbacks either run a bidding (price) phase or pick strategies to
 * load through adapters. Adapters report back through the WMAdConnector methods below. The first
 * success seen while loading marks the controller ready, cancels the load timer, stops the
 * strategy, and then plays at once (autoPlay) or waits for showAd. Failures collect in errorMap
 * until every listed strategy has failed, and then one no-fill error is sent. The handler, loadId,
 * adStatus, adItems and adMap are shared by all of these paths, and reset() returns them to idle
 * after a close or an error.
 */
package com.velrilio.sdk.splashcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.common.models.AdStatus;
import com.czhj.sdk.common.utils.Dips;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.core.AdapterNameResolver;
import com.velrilio.sdk.core.AdapterRegistry;
import com.velrilio.sdk.core.EventTracker;
import com.velrilio.sdk.custom.AdAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.FreEntity;
import com.velrilio.sdk.point.PointEntityWind;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashAdRequest;
import com.velrilio.sdk.strategy.AdConfig;
import com.velrilio.sdk.strategy.AdItem;
import com.velrilio.sdk.strategy.BiddingStrategyManager;
import com.velrilio.sdk.strategy.FrequencyReporter;
import com.velrilio.sdk.strategy.LoadConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Passes itself to every adapter it loads (loadAdapter(..., this)), so adapter events come back to
 * the adapterDid* methods below.
 */
public class SplashAdController extends AdControllerBase implements WMAdConnector {
    /**
     * Created lazily in startLoad and kept across loads; stopStrategy is called on the overall
     * timeout and on the first ready ad.
     */
    private BiddingStrategyManager adLoader;           // 策略加载
    private Activity activity;
    private SplashAdListener listener;
    /**
     * Full-size RelativeLayout that hosts the ad. It is created invisible in prepareContainer or
     * buildSplashLayout, shown by playAd, and hidden by reset unless disableAutoHide applies.
     */
    private RelativeLayout adContainer;
    /**
     * Parent view given to loadAd or showAd, or the window decor view when none was given. reset
     * clears it.
     */
    private ViewGroup adParent;
    /**
     * Set only when an app title is shown; the ad is then drawn in this area above the branding
     * bar instead of filling adContainer.
     */
    private RelativeLayout innerAdContainer;
    /**
     * Wall-clock millis at which the ad became ready. loadAdOnly compares it with AdConfig's
     * ready-valid time. It is zeroed when a load starts, when the ad plays and on reset.
     */
    private long readyTime;                     //isReady 判断广告超时时间
    /**
     * Message codes for the handler. loadTimeoutWhat guards the whole load. adapterTimeoutWhat is
     * posted once per AdItem with the item as obj, so each item's timer can be removed on its own.
     */
    private final int loadTimeoutWhat = 1000;   //启动广告超时
    private final int adapterTimeoutWhat = 2000;//单个策略超时
    /**
     * Per-adapter timeout used when an AdItem's own timeout seconds are zero.
     */
    private long adapterTimeoutMillis = 3000;   //单个策略超时
    private TextView titleView;
    private TextView descView;
    private ImageView iconView;
    /**
     * Set to 1 when the request has no app description. This shrinks the icon row from 80 to 60 dp
     * and skips the description view.
     */
    private int descEmptyFlag;
    private WMSplashAdRequest request;
    /**
     * True when the container was added to a view this controller chose itself (the decor view).
     * reset uses it to decide whether to hide the container.
     */
    private boolean parentCreated = false;
    /**
     * Failures of the current load, keyed by adapter name plus channel placement id. When its size
     * reaches the size of adItems, the load ends as no-fill. A repeated key overwrites the old
     * entry, so a strategy that fails twice counts once.
     */
    private Map<String, WMAdapterError> errorMap;
    /**
     * true means show as soon as ready. loadAdOnly sets it to false so that showAd must be called;
     * reset restores true.
     */
    private boolean autoPlay = true; //是否自动播放广告
    /**
     * Load timeout for the placement, in seconds, read from AdConfig. It is also passed to
     * adapters as the "load_timeout" option.
     */
    private int loadTimeoutSeconds;
    private boolean disableAutoHide;// 禁止自动隐藏广告
    /**
     * A new UUID for each startLoad. It is stamped on the request, on each AdItem and on every
     * tracked event.
     */
    private String loadId = "";
    /**
     * Non-null while the strategy manager runs its bidding phase. During that phase adapter
     * success and failure are routed to this callback instead of the ready/no-fill handling.
     * onStrategyReady and onNoStrategy clear it.
     */
    private BiddingStrategyManager.PriceCallback biddingCallback;
    /**
     * Set when a posted failure callback runs; while it is true, notifyError does nothing. loadAd
     * and reset clear it.
     */
    private boolean failNotified = false;

    /**
     * Handler on the main looper. The timeouts, adapter load/show calls and some listener calls
     * are posted here, so they run on the UI thread in post order.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == loadTimeoutWhat) {
                WMLogUtil.e("splash load timeout");
                // 超时时若已有可用广告则直接使用
                AdItem readyAd = getReadyAd();
                // loadStrategy returns true only when a cached adapter is reused and succeeds at
                // once; in that case the timeout is absorbed and the load completes normally.
                if (readyAd != null && loadStrategy(readyAd)) {
                    return;
                }
                // Otherwise the load is abandoned. The status leaves Loading, so late adapter
                // results fall into the not-loading branches of the adapterDid* methods. Then the
                // strategy is stopped, the base class finishes the load, and the listener is told.
                // notifyError also resets the controller.
                reportError(null, "ready", WindMillError.ERROR_LOAD_AD_TIME_OUT.getErrorCode(), "", WindMillError.ERROR_LOAD_AD_TIME_OUT.getMessage());
                adStatus = AdStatus.AdStatusClose;
                if (adLoader != null) {
                    adLoader.stopStrategy();
                }
                finishLoad(request, adItems, loadId);
                notifyError(WindMillError.ERROR_LOAD_AD_TIME_OUT, request.getPlacementId());
            } else if (what == adapterTimeoutWhat) {
                //单个策略超时按加载失败处理
                try {
                    // Only AdItem payloads are handled. scheduleLoad always posts the item, so a
                    // per-item timeout is treated like that adapter failing with a channel timeout
                    // error and a null adapter.
                    Object obj = message.obj;
                    if (obj instanceof AdItem) {
                        AdItem adItem = (AdItem) obj;
                        WMAdapterError timeoutError = new WMAdapterError(WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(), WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage());
                        adapterDidFailToLoadAd(null, adItem, timeoutError);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    };

    /**
     * Only stores references; nothing loads until loadAd or loadAdOnly. disableAutoHide is read
     * once, here.
     */
    public SplashAdController(Activity activity, WMSplashAdRequest splashAdRequest, SplashAdListener listener) {
        this.activity = activity;
        this.request = splashAdRequest;
        this.listener = listener;
        disableAutoHide = request.isDisableAutoHideAd();
        adItems = new ArrayList<>();
        errorMap = new HashMap<>();
        adMap = new HashMap<>();
        readyTime = 0;
    }

    /**
     * 开屏广告 加载
     */
    public void loadAd(ViewGroup parentView) {
        // Each new load may report a failure again.
        failNotified = false;
        // Without an activity no views can be built, so the load fails at once. notifyError also
        // resets the controller.
        if (activity == null) {
            notifyError(WindMillError.ERROR_AD_REQUEST, "");
            reportError(null, "load", WindMillError.ERROR_AD_REQUEST.getErrorCode(), "", "Activity is null");
            return;
        }

        // filterRequest from the base class decides whether to go on; only WindFilterKeepGoing
        // reaches beginLoad.
        FilterResult ret = filterRequest(request);
        switch (ret) {
            case WindFilterKeepGoing:
                WMLogUtil.i("WindFilterKeepGoing");
                break;
            case WindFilterInit:
                WMLogUtil.e("WindFilterInit");
                notifyError(WindMillError.ERROR_NOT_INIT, request.getPlacementId());
                return;
            case WindFilterParameter:
                WMLogUtil.e("WindFilterParameter");
                notifyError(WindMillError.ERROR_AD_REQUEST, "");
                return;
            case WindFilterGdpr:
                WMLogUtil.e("WindFilterGdpr");
                notifyError(WindMillError.ERROR_GDPR_DENIED, request.getPlacementId());
                return;
            case WindFilterLoadingBreak:
                WMLogUtil.e("WindFilterLoadingBreak " + request.getPlacementId());
                // A load is already running. postLoadFail tells the listener without calling
                // reset, so the running load is not torn down.
                postLoadFail(WindMillError.ERROR_AD_LOAD_FAIL_LOADING, request.getPlacementId());
                return;
            case WindFilterLoadInterval:
                WMLogUtil.e("WindFilterLoadInterval " + request.getPlacementId());
                notifyError(WindMillError.ERROR_AD_LOAD_FAIL_INTERVAL, request.getPlacementId());
                return;
            // Any other filter result returns without a callback.
            default:
                return;
        }

        beginLoad(parentView);
    }

    //开始加载开屏广告
    private void beginLoad(ViewGroup parentView) {


        // A null parent keeps the earlier adParent. If none was ever set, prepareContainer later
        // falls back to the decor view.
        if (parentView != null) {
            adParent = parentView;
        }
        this.adStatus = AdStatus.AdStatusLoading;
        ClientMetadata.setUserId(request.getUserId());
        // The timeout is read in seconds and scheduled in ms. For example, a value of 5 schedules
        // the message after 5000 ms. Old timer messages are removed first so a repeat load does
        // not leave an older timer running.
        loadTimeoutSeconds = AdConfig.getInstance().getLoadTimeout(request.getPlacementId());
        handler.removeMessages(loadTimeoutWhat);
        handler.sendEmptyMessageDelayed(loadTimeoutWhat, loadTimeoutSeconds * 1000L);
        // Clears the previous results so that getReadyAd and the errorMap count only see this
        // load.
        adItems.clear();
        adMap.clear();
        errorMap.clear();
        readyTime = 0;
        //开始加载
        startLoad();
    }

    /**
     * Preloads without showing. With autoPlay false, a later success only notifies the listener
     * and waits for showAd. A ready ad that is still fresh is reused. For example, with a
     * threshold of 1,800,000 ms and a ready time 600,000 ms ago, success is reported again without
     * a new request.
     */
    public void loadAdOnly() {
        autoPlay = false;
        if (isAdReady()) {
            long validityTimeThreshold = AdConfig.getInstance().getReadyValidTime();
            boolean withinValidTime = System.currentTimeMillis() - readyTime < validityTimeThreshold;
            WMLogUtil.i(WMLogUtil.TAG, "---------loadAdOnly--------已ready广告是否在有效期:" + validityTimeThreshold);

            if (withinValidTime) {
                reportReuse(request);
                // Posted, so the listener is called after loadAdOnly has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSplashAdSuccessLoad(request.getPlacementId());
                        }
                    }
                });
            } else {//过了有效期重新load
                // The ready ad is stale, so a full load runs with a null parent.
                loadAd(null);
            }
        } else {
            loadAd(null);
        }
    }

    /**
     * 广告是否在准备状态
     */
    public boolean isAdReady() {
        // The status alone is not enough: a listed item must still be cached, unexpired, and
        // reported ready by its adapter.
        if (adStatus == AdStatus.AdStatusReady) {
            return getReadyAd() != null;
        }
        return false;
    }

    /**
     * 播放主动加载广告
     */
    public void showAd(ViewGroup parentView) {
        // In autoPlay mode the load path plays the ad itself, so this call is ignored without any
        // callback.
        if (autoPlay) {
            return;
        }
        // Uses postLoadFail, so a showAd that comes too early does not reset the controller.
        if (this.adStatus != AdStatus.AdStatusReady) {
            reportError(null, "play", WindMillError.ERROR_AD_NOT_READY.getErrorCode(), "", WindMillError.ERROR_AD_NOT_READY.getMessage());
            postLoadFail(WindMillError.ERROR_AD_NOT_READY, request.getPlacementId());
            return;
        }
        if (parentView != null) {
            adParent = parentView;
        }
        playAd();
    }

    /**
     * Returns null unless the controller is ready. Otherwise it returns one AdInfo per adMap
     * entry, which means each strategy that succeeded in this load, filled from the request. Any
     * exception is swallowed and null is returned.
     */
    public List<AdInfo> getAdInfos() {
        try {
            if (this.adStatus != AdStatus.AdStatusReady) {
                return null;
            }
            if (adMap != null && adMap.size() > 0) {
                List<AdInfo> list = new ArrayList<>();
                for (Map.Entry<String, AdItem> entry : adMap.entrySet()) {
                    AdItem item = entry.getValue();
                    AdInfo adInfo = new AdInfo(item);
                    adInfo.fillData(request);
                    list.add(adInfo);
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    //真正播放广告的方法
    private void playAd() {
        // prepareContainer sets this again for this show.
        parentCreated = false;
        AdItem readyAd = getReadyAd();
        AdAdapter adapter = getAdapter(readyAd);
        // No ready adapter, so the show fails with ERROR_AD_NOT_READY. notifyError then resets the
        // controller.
        if (adapter == null) {
            reportError(null, "play", WindMillError.ERROR_AD_NOT_READY.getErrorCode(), "", WindMillError.ERROR_AD_NOT_READY.getMessage());
            notifyError(WindMillError.ERROR_AD_NOT_READY, request.getPlacementId());
            return;
        }
        // Full screen is applied in every case except one: no app title and a parent supplied by
        // the caller.
        if (TextUtils.isEmpty(request.getAppTitle()) && adParent != null) {
        } else {
            setFullScreen();
        }
        // The container must be attached before the posted show runs.
        prepareContainer();
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
        //vopen
        readyAd.resetState();
        // Zeroed so that loadAdOnly will not treat an ad that has been shown as reusable.
        readyTime = 0;
        reportEvent(null, "vopen", readyAd);
        // Posted to the main thread. With an app title the ad goes into innerAdContainer above the
        // branding bar; otherwise it fills adContainer.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (innerAdContainer != null) {
                    adapter.showInnerAd(activity, innerAdContainer, readyAd);
                } else {
                    adapter.showInnerAd(activity, adContainer, readyAd);
                }
            }
        });

        // Set at once, before the posted show runs, so a late adapter success no longer passes the
        // Loading check.
        this.adStatus = AdStatus.AdStatusPlaying;
    }

    /**
     * Tracks an event through EventTracker and adds this load's id, the item's ecpm and sub
     * category, the load model and concurrency when loadConfig is set, and adapter details.
     */
    private void reportEvent(final AdAdapter adapter, final String eventName, final AdItem adItem) {
        EventTracker.track(eventName, request, adItem, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object eventEntity) {
                if (eventEntity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) eventEntity;
                    pointEntityWind.setLoad_id(loadId);
                    pointEntityWind.setEcpm(String.valueOf(adItem.getEcpm()));
                    pointEntityWind.setSub_category(String.valueOf(adItem.getSubCategory()));

                    if (loadConfig != null) {
                        pointEntityWind.setLoad_model(String.valueOf(loadConfig.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(loadConfig.concurrentCount));
                    }

                    attachAdapterInfo(adapter, pointEntityWind);
                }
            }
        });
    }

    //开启加载
    private void startLoad() {
        // A fresh loadId for each start. It is set on the request before reportRequest so that the
        // request event carries it.
        loadId = UUID.randomUUID().toString();
        request.setLoadId(loadId);
        reportRequest(request);

        if (adLoader == null) {
            // The listener is built once and reused. Its callbacks read fields such as request and
            // biddingCallback at call time, so they follow later loads.
            adLoader = new BiddingStrategyManager(new BiddingStrategyManager.BidListener() {
                @Override
                public void onPriceCallback(AdItem strategy, BiddingStrategyManager.PriceCallback priceCallback) {
                    // Starts the bidding phase: the manager's price callback is kept so that
                    // adapter prices and failures are routed to it, then a bidding load begins.
                    biddingCallback = priceCallback;
                    loadBiddingPrice(strategy);
                }

                @Override
                public void onAdPriced(AdItem strategy, String biddingPrice) {
                    notifyBiddingResult(strategy, biddingPrice);
                }

                @Override
                public Map<String, String> buildBidOptions(AdItem strategy) {
                    // Supplies the bid options built by the strategy's adapter.
                    return loadBidToken(strategy);
                }

                @Override
                public void onAdSelected(AdItem strategy) {
                    WMLogUtil.i(WMLogUtil.TAG, "---------adapterLoadPassFilter-------" + strategy.getAdapterName());
                    // A strategy chosen by the manager is loaded normally, not as a bid.
                    loadStrategy(strategy);
                }

                @Override
                public void onAdRejected(AdItem strategy) {
                    // A strategy rejected by the frequency filter counts as a failure toward
                    // errorMap.
                    adapterDidFailToLoadAd(null, strategy, new WMAdapterError(WindMillError.ERROR_AD_LOAD_FRE_FILTER.getErrorCode(), WindMillError.ERROR_AD_LOAD_FRE_FILTER.getMessage()));
                }

                @Override
                public void onStrategyReady(List<AdItem> list, LoadConfig config) {
                    // A ready strategy list ends the bidding phase. Clearing biddingCallback
                    // switches the adapterDid* methods to the normal path. adItems is replaced, so
                    // failures are counted against this list.
                    if (biddingCallback != null) {
                        biddingCallback = null;
                    }
                    adItems = list;
                    loadConfig = config;
                }

                @Override
                public void onNoStrategy(WindMillError error, String placementId) {
                    // No strategy at all: the bidding phase ends and the load fails.
                    if (biddingCallback != null) {
                        biddingCallback = null;
                    }
                    notifyError(error, request.getPlacementId());
                }

            });
        }
        adLoader.loadAd(request);
    }

    /**
     * Returns the adapter's bidding options. It returns null when the adapter name does not
     * resolve, when no adapter loads, or when anything throws. The load id is set on the request
     * and the item first, so the adapter sees the current load.
     */
    public Map<String, String> loadBidToken(AdItem adItem) {
        try {
            WMLogUtil.i("adapterLoadBidToken: " + adItem.getAdapterName());
            String adapterName = AdapterNameResolver.resolveAdapterName(adItem);
            if (TextUtils.isEmpty(adapterName)) {
                return null;
            }

            AdAdapter adapter = loadAdapter(request, adItem, adapterName, this);
            if (adapter != null) {
                request.setLoadId(loadId);
                adItem.setLoadId(loadId);
                return adapter.loadBidding(activity, request, adItem);
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return null;
    }

    /**
     * Starts a bidding load: the adapter loads with its last argument true. The price comes back
     * through adapterDidLoadBiddingPriceSuccess, or a failure through adapterDidFailToLoadAd. Each
     * path that cannot start the load reports onPriceFail instead, if a price callback is set.
     */
    public void loadBiddingPrice(final AdItem adItem) {
        try {
            WMLogUtil.i("adapterLoadBiddingPrice: " + adItem.getAdapterName());
            String adapterName = AdapterNameResolver.resolveAdapterName(adItem);
            if (TextUtils.isEmpty(adapterName)) {
                if (biddingCallback != null) {
                    biddingCallback.onPriceFail(adItem, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                }
                return;
            }

            final AdAdapter adapter = loadAdapter(request, adItem, adapterName, this);
            if (adapter != null) {
                reportLoad(adItem);

                request.setLoadId(loadId);
                adItem.setLoadId(loadId);
                // Passes the overall timeout, in seconds, to the adapter through the item's
                // options.
                adItem.getOptions().put("load_timeout", loadTimeoutSeconds);

                // Registered before loading; adapterDidFailToLoadAd unregisters it again.
                AdapterRegistry.getInstance().register(adapter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread after this method has returned.
                        adapter.loadInnerAd(activity, adParent, request, adItem, true);
                    }
                });
            } else {
                if (biddingCallback != null) {
                    biddingCallback.onPriceFail(adItem, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                }
            }

        } catch (Throwable throwable) {
            if (biddingCallback != null) {
                biddingCallback.onPriceFail(adItem, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage()));
            }
        }
    }

    /**
     * Tracks the "load" event. Load type is "0" for autoPlay loads and "1" for loadAdOnly loads.
     * It also sets is_out_sdk to "1", adds the load model and concurrency, and adds the privacy
     * flags from PrivacySettings.
     */
    private void reportLoad(final AdItem adItem) {
        EventTracker.track("load", request, adItem, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object eventEntity) {
                if (eventEntity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) eventEntity;
                    pointEntityWind.setLoad_id(loadId);
                    pointEntityWind.setLoad_type(autoPlay ? "0" : "1");
                    pointEntityWind.setIs_out_sdk("1");

                    if (loadConfig != null) {
                        pointEntityWind.setLoad_model(String.valueOf(loadConfig.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(loadConfig.concurrentCount));
                    }

                    HashMap<String, String> options = new HashMap<>();
                    options.put("is_minor", PrivacySettings.getInstance().isAdult() ? "0" : "1");  //标识成年用户 0:是成年用户 1:是未成年用户，勿投放广告
                    options.put("is_unpersonalized", PrivacySettings.getInstance().isPersonalized() ? "0" : "1"); // 是否为个性化广告 0:是个性化广告，精准投放 1:非个性化广告，勿精准投放

                    pointEntityWind.setOptions(options);
                }
            }
        });
    }

    // 加载策略 ,返回是否已经加载成功了
    private boolean loadStrategy(AdItem adItem) {
        // The item is marked as loading first, so the flag is set even when a failure path
        // follows. Every failure goes through adapterDidFailToLoadAd and returns false. false is
        // also returned when a normal load was only started, with its result arriving later.
        try {
            adItem.markLoading(true);
            String adapterName = AdapterNameResolver.resolveAdapterName(adItem);
            if (TextUtils.isEmpty(adapterName)) {
                adapterDidFailToLoadAd(null, adItem, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
                return false;
            }

            AdAdapter adapter =
                    loadAdapter(request, adItem, adapterName, this);
            if (adapter != null) {
                // Validation from the base class. A non-null error fails this strategy before
                // anything is loaded.
                WMAdapterError loadError = checkAdapter(adapter, adItem);
                if (loadError != null) {
                    adapterDidFailToLoadAd(adapter, adItem, loadError);
                    return false;
                }
                request.setLoadId(loadId);
                adItem.setLoadId(loadId);

                adItem.getOptions().put("load_timeout", loadTimeoutSeconds);
                reportLoad(adItem);
                bindAdapter(request, adapter, adItem, loadId);
                reportEvent("request", request, adapter, adItem, null);

                // Reuse needs all three conditions: cache type 1, load reuse 1, and an adapter
                // that has already loaded. For example, cache type 1 with load reuse 0 forces a
                // fresh load.
                if (adItem.getCacheType() == 1 && adItem.getLoadReuse() == 1 && adapter.isLoadSuccess()) {
                    //直接复用
                    WMLogUtil.i("Load复用已经Load成功的的adapter:" + adItem.getAdapterName() + ":" + adItem.getChannelPlacementId());
                    // Success is handled at once, so the status may already be Ready or Playing
                    // when true is returned.
                    adapterDidLoadAdSuccessAd(adapter, adItem);
                    return true;
                } else {
                    //处理开屏的超时
                    scheduleLoad(adItem, adapter);
                }
            } else {
                adapterDidFailToLoadAd(null, adItem, new WMAdapterError(WindMillError.ERROR_NOT_FOUND_ADAPTER.getErrorCode(), WindMillError.ERROR_NOT_FOUND_ADAPTER.getMessage()));
            }
        } catch (Throwable throwable) {
            // Any throw becomes an ERROR_AD_REQUEST failure carrying the throwable's message.
            adapterDidFailToLoadAd(null, adItem, new WMAdapterError(WindMillError.ERROR_AD_REQUEST.getErrorCode(), throwable.getMessage()));
        }
        return false;
    }

    /**
     * The timer is keyed by the AdItem object, so removeMessages clears only this item's older
     * timer. The item's seconds are converted to ms, so 2 gives 2000 ms; zero uses
     * adapterTimeoutMillis (3000). The last argument false marks a normal load, not a bid.
     */
    private void scheduleLoad(final AdItem adItem, final AdAdapter adapter) {
        //处理开屏的超时
        handler.removeMessages(adapterTimeoutWhat, adItem);
        Message message = Message.obtain(handler, adapterTimeoutWhat, adItem);
        if (adItem.getTimeoutSeconds() != 0) {
            handler.sendMessageDelayed(message, adItem.getTimeoutSeconds() * 1000);
        } else {//没有单独配置以默认时间为准
            handler.sendMessageDelayed(message, adapterTimeoutMillis);
        }
        AdapterRegistry.getInstance().register(adapter);

        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.loadInnerAd(activity, adParent, request, adItem, false);
            }
        });
    }

    /**
     * There are two layouts. With an app title, a branded layout is built on the decor view.
     * Without one, a plain full-size container is added to adParent, or to the decor view when no
     * parent was given (and parentCreated is then set). Either way the container stays invisible
     * until playAd.
     */
    private void prepareContainer() {
        if (!TextUtils.isEmpty(request.getAppTitle())) {
            buildSplashLayout(activity);
        } else {
            if (adParent == null) {
                parentCreated = true;
                adParent = (ViewGroup) activity.getWindow().getDecorView();
            }
            adContainer = new RelativeLayout(activity);
            adContainer.setVisibility(View.INVISIBLE);
            adContainer.setId(ClientMetadata.generateViewId());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adParent.addView(adContainer, layoutParams);
        }
    }

    /**
     * Builds adContainer on the decor view. Inside it, innerAdContainer fills the space above a
     * white bottom bar 100 dp tall. The bar holds a centered row with the app icon and a
     * title/description column. adParent is not used here, so parentCreated is always set.
     */
    private void buildSplashLayout(Activity activity) {
        parentCreated = true;
        adContainer = new RelativeLayout(activity);
        adContainer.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(adContainer, layoutParams);

        RelativeLayout bottomBar = new RelativeLayout(activity);
        bottomBar.setId(ClientMetadata.generateViewId());

        innerAdContainer = new RelativeLayout(activity);
        innerAdContainer.setId(ClientMetadata.generateViewId());

        RelativeLayout.LayoutParams innerAdLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        innerAdLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // ABOVE refers to the bar's id, which is generated earlier, so the ad area ends at the
        // bar's top edge.
        innerAdLP.addRule(RelativeLayout.ABOVE, bottomBar.getId());

        // Icon row height in dp: 80 with a description, 60 without. The bar itself is 100 dp.
        int underLayerHeight = 80;

        bottomBar.setBackgroundColor(Color.WHITE);
        if (TextUtils.isEmpty(request.getAppDesc())) {
            descEmptyFlag = 1;
            underLayerHeight = 60;
        }

        RelativeLayout rl_icon = new RelativeLayout(activity);
        addIconView(rl_icon, underLayerHeight);

        LinearLayout ll_title_desc = new LinearLayout(activity);
        ll_title_desc.setOrientation(LinearLayout.VERTICAL);
        addTitleView(ll_title_desc, request.getAppTitle());
        // 10 dp in pixels, used as the text column's left margin and the description's top margin.
        int px = Dips.asIntPixels(10, activity);
        if (descEmptyFlag != 1) {
            addDescView(ll_title_desc, request.getAppDesc(), px);
        }
        RelativeLayout.LayoutParams titleDescLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleDescLp.leftMargin = px;
        // Needs iconView from addIconView above. The text sits to the right of the icon and is
        // centered vertically.
        titleDescLp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        titleDescLp.addRule(RelativeLayout.CENTER_VERTICAL, iconView.getId());
        rl_icon.addView(ll_title_desc, titleDescLp);

        RelativeLayout.LayoutParams iconLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dips.dipsToIntPixels(underLayerHeight, activity));
        iconLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        bottomBar.addView(rl_icon, iconLayoutLp);

        //adContainer
        adContainer.addView(innerAdContainer, innerAdLP);

        RelativeLayout.LayoutParams bottomBarLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dips.dipsToIntPixels(100, activity));
        bottomBarLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adContainer.addView(bottomBar, bottomBarLp);

    }


    /**
     * Returns the host app's launcher icon from PackageManager.
     */
    private Drawable getAppIcon(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationIcon(context.getApplicationInfo());
    }

    /**
     * Square icon, underLayerHeight dp on each side. FIT_XY stretches the drawable to fill it.
     */
    private void addIconView(RelativeLayout rootRl, float underLayerHeight) {
        iconView = new ImageView(activity);
        iconView.setId(ClientMetadata.generateViewId());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        Drawable appIcon = getAppIcon(activity);
        if (appIcon != null) {
            iconView.setImageDrawable(appIcon);
        }
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(Dips.dipsToIntPixels(underLayerHeight, activity), Dips.dipsToIntPixels(underLayerHeight, activity));
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rootRl.addView(iconView, iconLp);
    }

    /**
     * Title line: 25 sp, single line, at most 10 ems, ellipsized at the end, with font padding off
     * so it sits tight against the description.
     */
    private void addTitleView(LinearLayout rootView, String appTitle) {
        titleView = new TextView(activity);
        titleView.setText(appTitle);
        titleView.setId(ClientMetadata.generateViewId());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#535353"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setPadding(0, 0, 0, 0);
        titleView.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(titleView, titleLp);
    }

    /**
     * Description line: 15 sp, lighter grey, at most 20 ems, ellipsized, spaced below the title by
     * topMargin.
     */
    private void addDescView(LinearLayout rootView, String appDesc, int topMargin) {
        descView = new TextView(activity);
        descView.setText(appDesc);
        descView.setGravity(Gravity.CENTER);
        descView.setTextColor(Color.parseColor("#aaaaaa"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        descView.setMaxEms(20);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setSingleLine();
        titleView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descLp.topMargin = topMargin;
        descLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(descView, descLp);
    }

    /**
     * From KITKAT on, hides the navigation bar with the immersive flag and sets the window to full
     * screen. Older versions are left unchanged.
     */
    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 获取已经ready的广告
     */
    public AdItem getReadyAd() {
        // Scans adItems in list order and returns the first item that is cached in adMap, not
        // expired, and reported ready by its adapter. Returns null if none matches.
        if (adItems != null) {
            for (AdItem strategy : adItems) {
                if (adMap.containsValue(strategy) && !strategy.isExpired()) {
                    AdAdapter adapter = getAdapter(strategy);
                    if (adapter != null && adapter.isReady(strategy)) {
                        return strategy;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a JSON array of one-entry maps, each holding an errorMap key and that error's
     * toString. It becomes the no-fill message.
     */
    private String serializeErrors() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (String key : errorMap.keySet()) {
            HashMap<String, String> map = new HashMap<>();
            map.put(key, errorMap.get(key).toString());
            list.add(map);
        }
        return JSONSerializer.Serialize(list);
    }

    /**
     * 上报error 事件
     *
     * @param errorCode           SDK 错误类型
     * @param externalErrorCode 三方 错误类型
     */
    private void reportError(final AdItem strategy, final String type, final int errorCode, final String externalErrorCode, final String error_message) {

        // Sends an "error" event of the given type, tagged with this load's id.
        EventTracker.trackError("error", type, request, strategy, errorCode, externalErrorCode, error_message, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object eventEntity) {
                if (eventEntity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) eventEntity;
                    pointEntityWind.setLoad_id(loadId);
                }
            }
        });

    }

    @Override
    public void adapterDidAdClick(final AdAdapter adapter, final AdItem strategy) {
        // Reports the click through the base reporter, refreshes adInfo for the listener, then
        // tracks "click" through EventTracker with adapter details.
        reportEvent("click", request, adapter, strategy, null);
        updateAdInfo(request, strategy);

        if (listener != null) {
            listener.onSplashAdClicked(adInfo);
        }
        EventTracker.track("click", request, strategy, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object eventEntity) {
                if (eventEntity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) eventEntity;
                    pointEntityWind.setLoad_id(loadId);
                    attachAdapterInfo(adapter, pointEntityWind);

                }
            }
        });
    }

    @Override
    public void adapterDidLoadBiddingPriceSuccess(AdAdapter adapter, AdItem strategy, String price) {
        WMLogUtil.i("adapterDidLoadBiddingPriceSuccess() called with: strategy = [" + strategy.getAdapterName() + "], price = [" + price + "]");
        // Prices are only forwarded during the bidding phase; otherwise they are dropped.
        if (biddingCallback != null) {
            biddingCallback.onPriceSuccess(strategy, price);
        }

    }

    @Override
    public void adapterDidLoadAdSuccessAd(final AdAdapter adapter, final AdItem strategy) {
        WMLogUtil.i("adapterDidLoadAdSuccessAd() called with: strategy = [" + strategy.getAdapterName() + "] " + biddingCallback);
        reportEvent("request_result", request, adapter, strategy, null);
        // During bidding, a success only records request_result. Timers, status and the cache are
        // left alone, and the price comes through its own callback.
        if (biddingCallback != null) {
            return;
        }
        // Only this item's timer is cleared; other items keep theirs.
        handler.removeMessages(adapterTimeoutWhat, strategy);
        EventTracker.track("ready", request, strategy, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object eventEntity) {
                if (eventEntity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) eventEntity;
                    pointEntityWind.setLoad_id(loadId);
                    if (loadConfig != null) {
                        pointEntityWind.setLoad_model(String.valueOf(loadConfig.loadModel));
                        pointEntityWind.setConcurrent_count(String.valueOf(loadConfig.concurrentCount));
                    }
                    attachAdapterInfo(adapter, pointEntityWind);
                }
            }
        });

        //通知策略结束本次轮询
        reportAdReady(request, adItems, strategy, loadId);

        //为了能控制超时 策略在成功了 就要停掉策略的加载
        if (adLoader != null) {
            adLoader.stopStrategy();
        }

        // Only an item with an adapter is cached in adMap, and getReadyAd finds only cached items.
        if (adapter != null) {
            strategy.setReadyTime(adapter.getAdapterReadyTime());
            adMap.put(strategy.getKey(), strategy);// 广告缓存
        }

        // Status gate. Ready or Close means a result was already handled. Any other status that is
        // not Loading (for example None or Playing) is ignored. Only Loading moves to Ready, so
        // the first success wins and later ones are only cached.
        if (adStatus != AdStatus.AdStatusReady && adStatus != AdStatus.AdStatusClose) {
            if (adStatus != AdStatus.AdStatusLoading) {
                WMLogUtil.i("not do splashAd load ad");
                return;
            }
            adStatus = AdStatus.AdStatusReady;
            handler.removeMessages(loadTimeoutWhat);
            readyTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onSplashAdSuccessLoad(request.getPlacementId());
            }
            if (strategy.getChannelId() == 25 || strategy.getChannelId() == 23) { //这两个渠道ready后总是直接展示
                autoPlay = true;
            }
            // autoPlay is true for loadAd and false for loadAdOnly, unless one of the channels
            // above forced it.
            if (autoPlay) {
                playAd();// 设置为自动播放,直接就展示广告了
            }
        } else {
            WMLogUtil.i("has send notify splashAd load success,F don't do again");
        }
    }


    @Override
    public void adapterDidFailToLoadAd(AdAdapter adapter, AdItem strategy, WMAdapterError error) {
        WMLogUtil.e("adapterDidFailToLoadAd: strategy = [" + strategy.getAdapterName() + "], error = [" + error + "]");
        reportError(strategy, "ready", error.getErrorCode(), error.getExternalErrorCode(), error.getMessage());

        try {
            // Unregistering is attempted even for a null adapter, and any exception is ignored.
            AdapterRegistry.getInstance().unregister(adapter);
        } catch (Exception exception) {

        }


        // During bidding, the failure goes only to the price callback.
        if (biddingCallback != null) {
            biddingCallback.onPriceFail(strategy, error);
            return;
        }

        reportEvent("request_result", request, adapter, strategy, error);
        handler.removeMessages(adapterTimeoutWhat, strategy);

        // Same status gate as for success: failures count only while loading.
        if (adStatus != AdStatus.AdStatusReady && adStatus != AdStatus.AdStatusClose) {
            if (adStatus != AdStatus.AdStatusLoading) {
                WMLogUtil.i("not do splashAd load ad");
                return;
            }
            //失败了的策略保存起来，等全部失败了 再给开发者回调
            errorMap.put(strategy.getAdapterName() + "-" + strategy.getChannelPlacementId(), error);
            WMLogUtil.i(WMLogUtil.TAG, "loadErrorADStrategy: " + errorMap.size());
            // If not every strategy has failed yet, the manager is asked to move on. With 3 items
            // and 2 distinct failed keys it goes on; the third distinct failure ends in no-fill.
            if (errorMap.size() < adItems.size()) {
                if (adLoader != null) {
                    adLoader.notifyStrategyAd(strategy);
                }
            } else {
                // Without an object argument, this removes the timers of every item.
                handler.removeMessages(adapterTimeoutWhat);
                handler.removeMessages(loadTimeoutWhat);
                WindMillError noFillError = WindMillError.ERROR_AD_NO_FILL;
                // The no-fill message is replaced by the serialized list of per-strategy errors.
                noFillError.setMessage(serializeErrors());
                //本次结束的轮训
                reportNoFill(strategy, loadId, request, noFillError.getErrorCode());
                // notifyError resets the controller, which destroys the adapters.
                notifyError(noFillError, request.getPlacementId());
            }
        } else {

            WMLogUtil.i(WMLogUtil.TAG, "splash ad has ready or closed");
        }
    }

    @Override
    public void adapterDidStartPlayingAd(AdAdapter adapter, AdItem strategy) {
        // On impression: report it, refresh impression info, record a frequency entry (channel,
        // placement, channel placement), track "start", then tell the listener.
        reportEvent("impression", request, adapter, strategy, null);
        updateImpressionInfo(request, strategy);
        FrequencyReporter.getInstance().record(new FreEntity(strategy.getChannelId(), request.getPlacementId(), strategy.getChannelPlacementId()));
        reportEvent(adapter, "start", strategy);
        if (listener != null) {
            listener.onSplashAdSuccessPresent(adInfo);
        }
    }

    @Override
    public void adapterDidFailToPlayingAd(AdAdapter adapter, AdItem strategy, WMAdapterError error) {
        reportEvent("request_result", request, adapter, strategy, error);
        WindMillError windMillError = WindMillError.ERROR_AD_PLAY;
        // Wraps the adapter error. For example, code 40001 and message "timeout" give
        // "{error_code: 40001, message: timeout}". notifyError may stay silent if a failure was
        // already delivered.
        String message = String.format("{error_code: %s, message: %s}", error.getErrorCode(), error.getMessage());
        WMLogUtil.e("adapterDidFailToPlayingAd: " + message);
        windMillError.setMessage(message);
        reportError(strategy, "play", error.getErrorCode(), error.getExternalErrorCode(), error.getMessage());
        notifyError(windMillError, request.getPlacementId());
    }

    @Override
    public void adapterDidPlayEndAd(AdAdapter adapter, AdItem strategy) {

    }

    @Override
    public void adapterDidCloseAd(final AdAdapter adapter, final AdItem strategy) {
        // The listener gets the splash eye ad before reset destroys the adapters.
        reportEvent("close", request, adapter, strategy, null);
        updateAdInfo(request, strategy);
        if (listener != null) {
            listener.onSplashClosed(adInfo, adapter.getSplashEyeAd());
        }

        EventTracker.track("close", request, strategy, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object eventEntity) {
                if (eventEntity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) eventEntity;
                    pointEntityWind.setLoad_id(loadId);
                }
            }
        });

        reset();
    }

    @Override
    public void adapterDidSkipAd(AdAdapter adapter, AdItem strategy) {
        // A skip is only tracked; the listener hears about it through the close callback, if one
        // follows.
        EventTracker.track("skip", request, strategy, new EventTracker.EventCallback() {
            @Override
            public void onEvent(Object eventEntity) {
                if (eventEntity instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) eventEntity;
                    pointEntityWind.setLoad_id(loadId);
                }
            }
        });
    }

    //播放失败的情况下也会调 回调接口
    private void notifyError(final WindMillError error, final String placementId) {
        WMLogUtil.e("onSplashError: " + error + " :placementId: " + placementId);
        // The load timer is removed and the listener is called from a posted runnable. reset runs
        // at once, before that runnable.
        if (this.failNotified) {
            return;
        }
        handler.removeMessages(loadTimeoutWhat);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    failNotified = true;
                    listener.onSplashAdFailToLoad(error, placementId);
                }
            }
        });
        reset();
    }

    /**
     * Tells the listener that this call was refused while a load goes on: nothing is reset, so the
     * load still ends with its own result.
     */
    private void postLoadFail(final WindMillError error, final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdFailToLoad(error, placementId);
                }
            }
        });
    }

    //重置
    private void reset() {
        // Back to idle: status None, autoPlay true, no parent and no ready time.
        readyTime = 0;
        this.adStatus = AdStatus.AdStatusNone;
        adParent = null;
        autoPlay = true;
        this.failNotified = false;

        //隐藏遮罩
        if (disableAutoHide && !parentCreated) {

        } else {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }

        // Every listed strategy is reset, and its adapter is unregistered and destroyed, including
        // the adapter that was shown.
        if (adItems != null) {
            for (AdItem strategy : adItems) {
                strategy.resetState();
                //销毁当前成功缓存的adapter
                AdAdapter adapter = getAdapter(strategy);
                if (adapter != null) {
                    WMLogUtil.i(WMLogUtil.TAG, "controller destroy adAdapter destroy:" + adapter.getClass().getSimpleName());
                    AdapterRegistry.getInstance().unregister(adapter);
                    adapter.destroy();
                }
            }
        }
        // Frees the base class's resources last, after the adapters are gone.
        releaseResources();
    }

    @Override
    public void adapterDidRewardAd(AdAdapter adapter, AdItem strategy, boolean verify) {

    }

    @Override
    public void notifyBiddingResult(AdItem strategy, String result) {
        try {
            WMLogUtil.i("notifyBiddingResult: " + strategy.getAdapterName());
            //上报后台 bidding_result
            String adapterName = AdapterNameResolver.resolveAdapterName(strategy);
            if (TextUtils.isEmpty(adapterName)) {
                return;
            }

            AdAdapter adapter = loadAdapter(request, strategy, adapterName, this);
            if (adapter != null) {
                adapter.notifyBiddingResult(false, strategy, result);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 启动广告回调接口
     */
    public interface SplashAdListener {

        /**
         * 当开屏广告加载完毕时的回调
         *
         * @param placementId 广告位id
         */
        void onSplashAdSuccessLoad(String placementId);

        /**
         * 当开屏广告加载失败时的回调
         *
         * @param error       错误信息
         * @param placementId 广告位id
         */
        void onSplashAdFailToLoad(WindMillError error, String placementId);

        /**
         * 当开屏广告打开时的回调
         */
        void onSplashAdSuccessPresent(AdInfo adInfo);

        /**
         * 当开屏广告被用户点击时的回调
         */
        void onSplashAdClicked(AdInfo adInfo);

        /**
         * 当开屏广告倒计时结束或者被用户自主跳过时的回调
         */
        void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd);

    }


}
