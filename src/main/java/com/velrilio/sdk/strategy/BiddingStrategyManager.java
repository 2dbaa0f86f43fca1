/*
 * Resolves a placement's waterfall strategy, runs client and header bidding, then hands the
 * ordered ad sources to a load strategy. loadAd picks its source in this order: a preset strategy
 * from assets on the first load after init status "1", then a cached response file, then a network
 * first-strategy request; each path ends in strategyCallback. On success, bidding items (bidType
 * 1) are split into CTC items, which are priced through the BidListener under a main-thread
 * deadline, and header-bidding entries collected in biddingList. When pricing ends, a
 * next-strategy request carries biddingList; if there are no entries, the bidding items are
 * dropped and the rest dispatched. dispatchStrategy numbers the list and starts a
 * PriorityStrategy, ChunkStrategy or GroupStrategy according to strategyType.
 */
package com.velrilio.sdk.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.models.HeaderBidding;
import com.czhj.sdk.common.network.Networking;
import com.czhj.sdk.common.network.SigmobRequestUtil;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.core.EventTracker;
import com.velrilio.sdk.utils.PreferenceStore;
import com.velrilio.sdk.utils.StorageUtil;
import com.velrilio.sdk.models.Waterfall;
import com.velrilio.sdk.models.WaterfallResponse;
import com.velrilio.sdk.point.PointEntityWind;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BiddingStrategyManager {
    private LoadConfig strategyConfig;
    private StrategyFilter strategyHandler;
    private WindMillAdRequest adRequest;
    /**
     * Static, so every instance shares it; it is set true on the first successful strategy and is
     * not reset anywhere in this class.
     */
    public static boolean strategyLoaded = false;
    /**
     * Header-bidding entries sent with the next-strategy request: one per HB item when the
     * strategy arrives, plus one per CTC item that returns a price. loadAd clears it.
     */
    private List<HeaderBidding> biddingList = new ArrayList<>();
    /**
     * Waterfall from the last successful strategy response; it is passed unchanged to
     * NextStrategyRequest.
     */
    private Waterfall waterfall;//next bid
    /**
     * Ad sources from the strategy response; bidding items are removed from it in place when
     * filtered, or when no bid entries remain.
     */
    private List<AdItem> adSources;
    /**
     * Items with bidType 1 and clientBidType 1, each of which must be priced through
     * BidListener.onPriceCallback.
     */
    private List<AdItem> ctcList = new ArrayList<>();
    private BidListener bidListener;

    /**
     * CTC items that have answered with either a price or a failure; pricing ends when its size
     * reaches ctcList's size. It is a plain list, so a second answer from one item counts again.
     */
    private List<AdItem> pricedList = new ArrayList<>();

    /**
     * Set once the pricing deadline fires, after which late price answers are ignored; loadAd and
     * message 1 reset it.
     */
    private boolean biddingTimedOut = false;
    /**
     * Bound to the main looper, so pricing start and deadline run on the main thread. Message 1
     * starts a CTC pricing round and message 2 is that round's deadline.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The deadline defaults to 3000 ms; a nonzero priceTimeout is in seconds, so a
                    // value of 2 becomes 2000 ms.
                    int priceTimeoutMillis = 3000;
                    if (strategyConfig != null && strategyConfig.priceTimeout != 0) {
                        priceTimeoutMillis = strategyConfig.priceTimeout * 1000;
                    }
                    if (ctcList != null && ctcList.size() > 0) {
                        biddingTimedOut = false;
                        // Any earlier deadline is dropped, so only one timeout is pending per
                        // pricing round.
                        timeoutHandler.removeMessages(2);
                        timeoutHandler.sendEmptyMessageDelayed(2, priceTimeoutMillis);
                        // Cleared before any price request goes out, so only answers from this
                        // round count toward completion.
                        pricedList.clear();
                        for (AdItem adItem : ctcList) {
                            if (bidListener != null) {
                                // The deadline is already scheduled here, so an answer that
                                // completes the round during this loop can still cancel it.
                                bidListener.onPriceCallback(adItem, priceCallback);
                            }
                        }
                    } else {
                        // With nothing to price, the deadline path runs at once and moves the load
                        // on to the next strategy.
                        timeoutHandler.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    if (priceCallback != null) {
                        // Routes the deadline into onPriceTimeout, which marks the round as timed
                        // out and reports the items that never answered.
                        priceCallback.onPriceTimeout(new WMAdapterError(
                                WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(),
                                WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage()));
                    }
                    break;
            }
        }
    };

    /**
     * Receives each CTC item's pricing outcome, plus the deadline for the whole round.
     */
    public interface PriceCallback {

        void onPriceSuccess(AdItem item, String price);

        void onPriceFail(AdItem item, WMAdapterError error);

        void onPriceTimeout(WMAdapterError error);

    }

    /**
     * Collects CTC answers; once every item in ctcList has answered, or the deadline has passed,
     * it calls requestNextStrategy.
     */
    private BiddingStrategyManager.PriceCallback priceCallback = new BiddingStrategyManager.PriceCallback() {

        @Override
        public void onPriceSuccess(AdItem item, String price) {
            WMLogUtil.d(WMLogUtil.TAG, biddingTimedOut + "--------PriceSuccess---------" + price + ":" + item.getChannelPlacementId());
            // After the deadline the round has already moved on, so a late price is dropped
            // without tracking or a bid entry.
            if (biddingTimedOut) { //超时
                return;
            }
            // The returned price becomes both the item's bid price and its eCPM.
            item.setBidPrice(price);
            item.setEcpm(price);
            pricedList.add(item);
            if (adRequest != null) {
                // Tracks a successful client bid as bid_c2c with hb_response 1, the load id and,
                // when present, the bid info's hb id.
                EventTracker.track("bid_c2c", adRequest, item, new EventTracker.EventCallback() {
                    @Override
                    public void onEvent(Object obj) {
                        if (obj instanceof PointEntityWind) {
                            PointEntityWind pointEntityWind = (PointEntityWind) obj;
                            pointEntityWind.setLoad_id(adRequest.getLoadId());
                            pointEntityWind.setHb_response("1");
                            if (item.getBidInfo() != null) {
                                pointEntityWind.setHb_id(item.getBidInfo().getHbId());
                            }
                        }
                    }
                });
            }
            // The price goes into the options under key price, together with channel, currency and
            // channel placement, and forms this item's bid entry for the next-strategy request.
            Map<String, String> options = new HashMap<>();
            options.put("price", price);
            HeaderBidding.Builder headerBidding = new HeaderBidding.Builder();
            headerBidding.channel_id(item.getChannelId());
            headerBidding.options(options);
            headerBidding.cur(item.getCurrency()); //返回货币类型
            headerBidding.p_id(item.getChannelPlacementId());
            biddingList.add(headerBidding.build());
            // Completion test: with 3 CTC items, the third answer of any kind makes the sizes 3 ==
            // 3, which cancels the deadline and requests the next strategy.
            if (pricedList.size() == ctcList.size()) {//所有的都请求结束
                timeoutHandler.removeMessages(2);
                requestNextStrategy();
            }
        }

        @Override
        public void onPriceFail(AdItem item, WMAdapterError errorResponse) {
            WMLogUtil.d(WMLogUtil.TAG, biddingTimedOut + "--------PriceFail---------" + errorResponse.toString());
            if (biddingTimedOut) {//超时
                return;
            }
            // A failure counts toward completion but adds no bid entry. If every item fails and
            // there are no HB entries, requestNextStrategy drops the bidding items instead of
            // sending a request.
            pricedList.add(item);
            reportBidFailure(item, errorResponse);
            if (pricedList.size() == ctcList.size()) {//所有的都请求结束
                timeoutHandler.removeMessages(2);
                requestNextStrategy();
            }

        }

        @Override
        public void onPriceTimeout(WMAdapterError error) {
            WMLogUtil.d(WMLogUtil.TAG, ctcList.size() + "--------PriceTimeOut---------" + pricedList.size());
            // The flag is not checked here: each delivery of message 2 reaches this method and
            // calls requestNextStrategy, so completion must remove that message first.
            biddingTimedOut = true;
            // Each CTC item missing from pricedList is reported as a failed bid with the timeout
            // error.
            if (pricedList.size() < ctcList.size()) {
                for (int i = 0; i < ctcList.size(); i++) {
                    AdItem item = ctcList.get(i);
                    boolean contains = pricedList.contains(item);
                    WMLogUtil.d(WMLogUtil.TAG, "--------contains---------" + contains);
                    if (!contains) {
                        reportBidFailure(item, error);
                    }
                }
                //超时上报
            }
            //剩下的直接发起
            requestNextStrategy();
        }
    };

    /**
     * Tracks a failed client bid as bid_c2c with hb_response 0, adding the error code and message
     * as options when an error is given; without an adRequest nothing is tracked.
     */
    private void reportBidFailure(final AdItem item, final WMAdapterError error) {
        if (adRequest != null) {
            EventTracker.track("bid_c2c", adRequest, item, new EventTracker.EventCallback() {
                @Override
                public void onEvent(Object obj) {
                    if (obj instanceof PointEntityWind) {
                        PointEntityWind pointEntityWind = (PointEntityWind) obj;
                        pointEntityWind.setLoad_id(adRequest.getLoadId());
                        pointEntityWind.setHb_response("0");
                        if (error != null) {
                            Map<String, String> options = new HashMap<>();
                            options.put("error_code", String.valueOf(error.getErrorCode()));
                            options.put("error_message", error.getMessage());
                            pointEntityWind.setOptions(options);
                        }
                    }
                }
            });
        }

    }

    /**
     * Receives the parsed strategy from the preset, cache or network path, then either starts
     * bidding or dispatches the list directly.
     */
    private StrategyCallback strategyCallback = new StrategyCallback() {
        @Override
        public void onStrategySuccess(int strategyCode, List<AdItem> strategyList, LoadConfig strategyConfig, final Waterfall waterfall) {
            WMLogUtil.d(WMLogUtil.TAG, "---------------onSuccess---------" + strategyList.size());
            BiddingStrategyManager.this.strategyConfig = strategyConfig;
            BiddingStrategyManager.this.adSources = strategyList;
            BiddingStrategyManager.this.waterfall = waterfall;
            BiddingStrategyManager.strategyLoaded = true;
            // The group id is kept per placement in the static groupIds map, and only when it is
            // non-empty.
            if (!TextUtils.isEmpty(strategyConfig.groupId)) {
                groupIds.put(adRequest.getPlacementId(), strategyConfig.groupId);
            }
            // A positive loadTimeout is saved to preferences with the placement id as key.
            if (strategyConfig.loadTimeout > 0) {
                Context context = ClientMetadata.getInstance().getContext();
                PreferenceStore.getPreferences(context).edit().putInt(adRequest.getPlacementId(), strategyConfig.loadTimeout).apply();
            }
            // Codes 0 and 1 go through bidding; any other code dispatches the list as received.
            if (strategyCode == 0 || strategyCode == 1) {
                //Dispatch charged list and send bid request
                if (adSources != null) {
                    for (Iterator<AdItem> it = adSources.iterator(); it.hasNext(); ) {
                        AdItem adItem = it.next();
                        // Only items with bidType 1 take part in bidding; all other items stay in
                        // adSources untouched.
                        if (adItem.getBidType() == 1) {
                            // Filtered bidding items are tracked as a frequency-filter error and
                            // removed through the iterator, so no later list contains them.
                            if (StrategyFilter.isStrategyFiltered(adItem)) {
                                EventTracker.trackError("error", "load", adRequest, adItem, WindMillError.ERROR_AD_LOAD_FRE_FILTER.getErrorCode(), "", WindMillError.ERROR_AD_LOAD_FRE_FILTER.getMessage(), null);
                                it.remove();
                                continue;
                            }
                            if (adItem.getClientBidType() == 1) {//CTC
                                ctcList.add(adItem);
                            } else {//HB
                                // HB entries need the listener's options; without a listener, no
                                // entry is added and the item is not bid.
                                if (bidListener != null) {
                                    Map<String, String> options = bidListener.buildBidOptions(adItem);
                                    HeaderBidding.Builder headerBidding = new HeaderBidding.Builder();
                                    headerBidding.channel_id(adItem.getChannelId());
                                    headerBidding.p_id(adItem.getChannelPlacementId());
                                    headerBidding.options(options);
                                    biddingList.add(headerBidding.build());
                                }
                            }
                        }
                    }
                }
                WMLogUtil.d(WMLogUtil.TAG, "ctcStrategyList:" + ctcList.size() + ":biddingList:" + biddingList.size());
                // Three outcomes: with no bidding work, dispatch now; with any CTC item, start
                // pricing via message 1; with only HB entries, go straight to the next-strategy
                // request.
                if (ctcList.size() == 0 && biddingList.size() == 0) {//send next
                    dispatchStrategy(adSources);
                } else {
                    if (ctcList.size() > 0) {//CTC need call
                        timeoutHandler.sendEmptyMessage(1);
                    } else {
                        requestNextStrategy();
                    }
                }
            } else {
                //Direct dispatch
                dispatchStrategy(adSources);
            }
        }

        @Override
        public void onStrategyError(List<AdItem> strategyList, AdItem adItem, int code, String msg) {
            WMLogUtil.e("StrategyRequest onErrorResponse:" + code + " msg: " + msg);
            // The message is written onto the object held by the static ERROR_STRATEGY_REQUEST
            // field, and that object is then passed to onNoStrategy.
            WindMillError adError = WindMillError.ERROR_STRATEGY_REQUEST;
            adError.setMessage("error_code:" + code + " msg:" + msg);
            // Tracks the strategy failure with is_success 0 and is_out_sdk 0, plus the raw code
            // and message.
            EventTracker.trackError("error", "load", adRequest, adItem, code, "", msg, new EventTracker.EventCallback() {
                @Override
                public void onEvent(Object obj) {
                    if (obj instanceof PointEntityWind) {
                        PointEntityWind pointEntityWind = (PointEntityWind) obj;
                        pointEntityWind.setIs_success("0");
                        pointEntityWind.setIs_out_sdk("0");
                    }
                }
            });

            // Each bidding item is closed out: CTC items get an empty price through onAdPriced,
            // and HB items with bid info report lose to their notice URL. The network-error calls
            // in this class pass a null list, so in that case nothing is reported.
            if (strategyList != null && strategyList.size() > 0) {
                for (int i = 0; i < strategyList.size(); i++) {
                    AdItem item = strategyList.get(i);
                    if (item != null && item.getBidType() == 1) {
                        if (item.getClientBidType() == 1) {//CTC need call
                            if (bidListener != null) {
                                bidListener.onAdPriced(item, "");
                            }
                        } else {
                            if (item.getBidInfo() != null) {
                                BidResultReporter.report(item.getBidInfo().getNoticeUrl(), "lose", item, adRequest);
                            }
                        }
                    }
                }
            }
            // Ends the load with the strategy error for this placement.
            if (bidListener != null) {
                bidListener.onNoStrategy(adError, adRequest.getPlacementId());
            }
        }
    };


    /**
     * Only the listener is set here; all per-load state comes from loadAd.
     */
    public BiddingStrategyManager(BidListener biddingListener) {
        this.bidListener = biddingListener;
    }

    /**
     * Shared across instances: maps each placement id to the group id of its last strategy.
     */
    public static Map<String, String> groupIds = new HashMap<>();
    /**
     * Placement ids whose preset strategy has already been used in this process, which limits the
     * preset to one use per placement.
     */
    private static Map<String, Boolean> firstInstallDone = new HashMap<>();

    //HB via first strategy
    private void requestFirstStrategy(String waterFallSign) {
        // Sends the first-strategy request with the cached sign, or an empty one when there is no
        // cache. Any failure before queueing, including a malformed URL caught below, goes to
        // onStrategyError.
        try {
            WMLogUtil.d(WMLogUtil.TAG, "---------------sendFirstStrategyRequest---------" + waterFallSign);
            if (Networking.getRequestQueue() == null) {
                strategyCallback.onStrategyError(null, null,
                        WindMillError.ERROR_NETWORK.getErrorCode(), "RequestQueue is null");
                return;
            }

            URL url = new URL(AdConfig.getInstance().getFirstStrategyUrl());
            String host = url.getHost();
            // Host reachability is checked before building the request, so an unreachable server
            // ends in a network error without queueing anything.
            if (!SigmobRequestUtil.isConnection(host)) {
                strategyCallback.onStrategyError(null, null,
                        WindMillError.ERROR_NETWORK.getErrorCode(), "can't connection server");
                return;
            }

            FirstStrategyRequest request = new FirstStrategyRequest(AdConfig.getInstance().getFirstStrategyUrl(), waterFallSign,
                    adRequest, strategyCallback);
            Networking.getRequestQueue().add(request);
        } catch (Throwable e) {
            strategyCallback.onStrategyError(null, null,
                    WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode(), e.getMessage());
        }
    }

    /**
     * HB success via next strategy
     */
    private void requestNextStrategy() {
        //request next strategy
        WMLogUtil.d(WMLogUtil.TAG, "---------------sendNextStrategyRequest---------" + biddingList.size());
        // Without bid entries there is nothing to send, so every bidding item is removed from
        // adSources and the remainder dispatched. If adSources is null, nothing further happens
        // here.
        if (biddingList.size() <= 0) {
            if (adSources != null) {
                //Remove CTC ads and send next strategy request
                WMLogUtil.d(WMLogUtil.TAG, "---------------sendNextStrategyRequest-----before----" + adSources.size());
                Iterator<AdItem> it = adSources.iterator();
                while (it.hasNext()) {
                    AdItem item = it.next();
                    if (item.getBidType() == 1) {
                        it.remove();
                    }
                }
                WMLogUtil.d(WMLogUtil.TAG, "---------------sendNextStrategyRequest-----after----" + adSources.size());
                dispatchStrategy(adSources);
            }
            return;
        }
        try {
            if (Networking.getRequestQueue() == null) {
                strategyCallback.onStrategyError(null, null,
                        WindMillError.ERROR_NETWORK.getErrorCode(), "RequestQueue is null");
                return;
            }
            URL url = new URL(AdConfig.getInstance().getNextStrategyUrl());
            String host = url.getHost();
            if (!SigmobRequestUtil.isConnection(host)) {
                strategyCallback.onStrategyError(null, null,
                        WindMillError.ERROR_NETWORK.getErrorCode(), "can't connection server");
                return;
            }
            // The request carries the stored waterfall and all collected bid entries; its answer
            // returns through strategyCallback.
            NextStrategyRequest request = new NextStrategyRequest(AdConfig.getInstance().getNextStrategyUrl(), waterfall, adRequest, strategyCallback);
            request.setBiddingList(biddingList);
            Networking.getRequestQueue().add(request);

        } catch (Throwable e) {

            strategyCallback.onStrategyError(null, null,
                    WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode(), e.getMessage());
        }
    }

    /**
     * Reads the cached strategy file named after the placement id. It returns null when the file
     * is missing, unreadable or has no waterfall; otherwise it returns a map with the response
     * under value and an expired flag under key.
     */
    private Map<String, Object> loadCachedStrategy() {
        Map<String, Object> result = null;
        File file = new File(StorageUtil.getStrategyDir() + File.separator + adRequest.getPlacementId());
        if (file.exists()) {
            // Age in whole seconds since the file was last written.
            long ageSeconds = (System.currentTimeMillis() - file.lastModified()) / 1000;
            FileInputStream in = null;
            ObjectInputStream objectIn = null;
            try {
                in = new FileInputStream(file);
                objectIn = new ObjectInputStream(in);
                WaterfallResponse response = WaterfallResponse.ADAPTER.decode(objectIn);
                if (null != response && null != response.waterfall) {
                    result = new HashMap<>();
                    result.put("value", response);
                    // The cache is fresh while younger than strategy_expire_timestamp seconds: a
                    // 120-second-old file with 300 is valid (key false), and at 300 seconds or
                    // more it is expired.
                    if (ageSeconds < response.waterfall.strategy_expire_timestamp.intValue()) {//有效
                        result.put("key", false);
                    } else {
                        result.put("key", true);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The file stream is closed even when the object stream could not be made on it.
                if (in != null) {
                    try {
                        (objectIn != null ? objectIn : in).close();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Starts one load; the per-load lists, timeout flag and waterfall are reset first, so nothing
     * carries over from an earlier load on this manager.
     */
    public void loadAd(final WindMillAdRequest adRequest) {
        this.adRequest = adRequest;
        biddingList.clear();
        pricedList.clear();
        ctcList.clear();
        biddingTimedOut = false;
        waterfall = null;


        //先判断一下是不是第一次安装，如果是，则加载预设策略
        if (WindMillAd.sharedAds().presetStrategyFiles != null && WindMillAd.sharedAds().presetStrategyFiles.size() > 0) {
            SharedPreferences preferences = PreferenceStore.getPreferences(ClientMetadata.getInstance().getContext());
            String initStatus = preferences.getString("init_status", "");
            // The preset applies only when init_status is "1" and no preset has yet been used for
            // this placement in this process.
            if (!TextUtils.isEmpty(initStatus) && initStatus.equals("1") && firstInstallDone.get(adRequest.getPlacementId()) == null) {
                // Preset files are named placementId.pb and read from presetStrategyPath in the
                // app's assets.
                if (WindMillAd.sharedAds().presetStrategyFiles.contains(adRequest.getPlacementId() + ".pb")) {
                    WMLogUtil.d(WMLogUtil.TAG, "---------------LoadStrategy-----firstInstall--------" + true);

                    InputStream strategyStream = null;
                    try {
                        strategyStream = ClientMetadata.getInstance().getContext().getAssets().open(WindMillAd.sharedAds().presetStrategyPath + File.separator + adRequest.getPlacementId() + ".pb");
                        Waterfall presetWaterfall = Waterfall.ADAPTER.decode(strategyStream);
                        // The preset waterfall is wrapped in a response with code 0 and an empty
                        // sign, then parsed like a fresh response.
                        WaterfallParser.parse(0, new WaterfallResponse.Builder()
                                .code(0)
                                .error_message("")
                                .uid(ClientMetadata.getUid())
                                .sign("")
                                .waterfall(presetWaterfall)
                                .build(), adRequest, strategyCallback);
                        // The placement is marked and the method returns only after parsing
                        // succeeds; an exception falls through to the cache or network path.
                        firstInstallDone.put(adRequest.getPlacementId(), true);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (strategyStream != null) {
                            try {
                                strategyStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    WMLogUtil.d(WMLogUtil.TAG, "---------------LoadStrategy-----firstInstall--------" + false);
                }
            }
        }
        Map<String, Object> cacheData = loadCachedStrategy();
        WMLogUtil.d(WMLogUtil.TAG, "---------------LoadStrategy---------" + cacheData);
        if (cacheData != null) {
            WaterfallResponse localResponse = (WaterfallResponse) cacheData.get("value");
            if (null != localResponse) {//缓存
                Boolean expired = (Boolean) cacheData.get("key");
                // An expired cache is refreshed by sending its sign, while a fresh cache is parsed
                // without a network call.
                if (expired != null && expired) {//过期
                    //刷新
                    requestFirstStrategy(localResponse.sign);
                } else {//缓存可用
                    WaterfallParser.parse(0, localResponse, adRequest, strategyCallback);
                }
            } else {
                //其他情况，直接请求策略
                requestFirstStrategy("");
            }
        } else {
            //其他情况，直接请求策略
            requestFirstStrategy("");
        }


    }

    /**
     * Ends the strategy phase: reports the aggregated strategy, fails the load when the list is
     * empty, and otherwise numbers the items and starts a load strategy.
     */
    private void dispatchStrategy(List<AdItem> strategyList) {
        try {
            // Tracking errors are caught, so they never stop the dispatch that follows.
            EventTracker.trackEvent("respond_aggre_strategy", adRequest, new EventTracker.EventCallback() {
                @Override
                public void onEvent(Object obj) {
                    if (obj instanceof PointEntityWind) {
                        PointEntityWind pointEntityWind = (PointEntityWind) obj;
                        if (strategyConfig != null) {
                            pointEntityWind.setGroup_id(strategyConfig.groupId);
                            if (strategyConfig.abTestEnabled) {
                                pointEntityWind.setAb_test(String.valueOf(strategyConfig.abTestGroup));
                            }
                        }
                        pointEntityWind.setIs_success("1");
                        pointEntityWind.setLoad_id(adRequest.getLoadId());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or null list is tracked as a null-strategy error and reported through
        // onNoStrategy, and no handler is started.
        if (strategyList == null || strategyList.size() <= 0) {
            EventTracker.trackError("error", "load", adRequest, null, WindMillError.ERROR_NULL_STRATEGY.getErrorCode(), "", WindMillError.ERROR_NULL_STRATEGY.getMessage(), new EventTracker.EventCallback() {
                @Override
                public void onEvent(Object obj) {
                    if (obj instanceof PointEntityWind) {
                        PointEntityWind pointEntityWind = (PointEntityWind) obj;
                        pointEntityWind.setIs_out_sdk("0");
                    }
                }
            });
            if (bidListener != null) {
                bidListener.onNoStrategy(WindMillError.ERROR_NULL_STRATEGY, adRequest.getPlacementId());
            }
            return;
        }

        // The index is each item's position in the final list after any removals, so the first
        // item gets 0.
        for (int i = 0; i < strategyList.size(); i++) {
            AdItem item = strategyList.get(i);
            item.setIndex(i);
        }

        if (bidListener != null) {
            bidListener.onStrategyReady(strategyList, strategyConfig);
        }


        // strategyType picks the handler; a value other than 0, 1 or 2 leaves strategyHandler as
        // it was, and startStrategy then starts that handler if there is one.
        switch (strategyConfig.strategyType) {
            case 0:
                strategyHandler = new PriorityStrategy(bidListener, strategyList, strategyConfig.parallelCount);
                break;
            case 1:
                strategyHandler = new ChunkStrategy(bidListener, strategyList, strategyConfig.parallelCount);
                break;
            case 2:
                strategyHandler = new GroupStrategy(bidListener, strategyList);
                break;
        }

        startStrategy();
    }

    /**
     * Starts the current handler, and does nothing before dispatchStrategy has created one.
     */
    public void startStrategy() {
        if (strategyHandler != null) {
            strategyHandler.start();
        }
    }

    /**
     * Passes the item to the current handler's loadBackup; it has no effect before a handler
     * exists.
     */
    public void notifyStrategyAd(final AdItem adItem) {
        if (strategyHandler != null) {
            strategyHandler.loadBackup(adItem);
        }
    }

    /**
     * Calls markExhausted on the current handler, if there is one.
     */
    public void stopStrategy() {
        if (strategyHandler != null) {
            strategyHandler.markExhausted();
        }
    }

    /**
     * Outcome of a strategy source; success carries the parsed items, the config and the
     * waterfall.
     */
    public interface StrategyCallback {

        void onStrategySuccess(int strategyCode, List<AdItem> adItems, LoadConfig config, Waterfall waterfall);

        void onStrategyError(List<AdItem> adItems, AdItem nextAdItem, int code, String msg);
    }

    /**
     * Host side of bidding and loading: it prices CTC items, supplies HB options and receives
     * either the final list or the failure.
     */
    public interface BidListener {

        void onPriceCallback(AdItem adItem, PriceCallback priceCallback);

        void onAdPriced(AdItem adItem, String price);

        void onStrategyReady(List<AdItem> strategyAdItems, LoadConfig config);

        void onAdSelected(AdItem adItem);

        void onNoStrategy(WindMillError error, String placementId);

        Map<String, String> buildBidOptions(AdItem adItem);

        void onAdRejected(AdItem adItem);

    }
}
