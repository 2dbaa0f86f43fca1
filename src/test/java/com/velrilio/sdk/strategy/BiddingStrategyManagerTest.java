/*
 * Robolectric tests run BiddingStrategyManager.loadAd against TestSupport's strategy server, with
 * a scripted listener that writes each callback into log so the whole order of pricing, ranking,
 * selection and rejection can be compared at once. Client bidders answer from prices or are held
 * for a late answer; header bidders hand out a t-prefixed token; onBidOptions lets a test change
 * the server's answer between the first and the bidding request. Tests then call notifyStrategyAd
 * and stopStrategy on items from ready to walk the runners. The cases cover the strategy cache,
 * the preset asset, request errors, bidding rounds and timeouts, frequency caps and three runner
 * kinds.
 */
package com.velrilio.sdk.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.czhj.sdk.common.models.HeaderBidding;
import com.velrilio.sdk.TestSupport;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.FreEntity;
import com.velrilio.sdk.models.StrategyWaterFall;
import com.velrilio.sdk.models.Waterfall;
import com.velrilio.sdk.models.WaterfallRequest;
import com.velrilio.sdk.natives.WMNativeAdRequest;
import com.velrilio.sdk.server.StrategyServer;
import com.velrilio.sdk.splash.WMSplashAdRequest;
import com.velrilio.sdk.utils.PreferenceStore;
import com.velrilio.sdk.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** BiddingStrategyManager.loadAd with a listener that acts as the controllers do, against the strategy server. */
@RunWith(RobolectricTestRunner.class)
public class BiddingStrategyManagerTest {
    private StrategyServer server;
    private final List<String> log = new ArrayList<>();
    /** Price each client bidder answers with: "" fails, absent holds the answer back. */
    private final Map<String, String> prices = new HashMap<>();
    /**
     * Stored by onPriceCallback when a bidder has no scripted price, so a test can answer after
     * the price round has closed.
     */
    private BiddingStrategyManager.PriceCallback heldCallback;
    private AdItem heldItem;
    /**
     * Runs inside buildBidOptions, after the first strategy request has been answered and before
     * the bidding request goes out.
     */
    private Runnable onBidOptions;
    /**
     * Holds the items from the latest onStrategyReady in ranked order; item() looks ids up here.
     */
    private List<AdItem> ready;
    private BiddingStrategyManager manager = new BiddingStrategyManager(new BiddingStrategyManager.BidListener() {
        @Override
        public void onPriceCallback(AdItem item, BiddingStrategyManager.PriceCallback callback) {
            String id = item.getChannelPlacementId();
            log.add("price " + id);
            String price = prices.get(id);
            // There are three answers: no entry holds the callback, an empty string reports a
            // failed bid, and anything else is the price.
            if (price == null) {
                heldCallback = callback;
                heldItem = item;
            } else if (price.isEmpty()) {
                callback.onPriceFail(item, new WMAdapterError(1, "no bid"));
            } else {
                callback.onPriceSuccess(item, price);
            }
        }

        @Override
        public void onAdPriced(AdItem item, String price) {
            log.add("priced " + item.getChannelPlacementId() + "=" + price);
        }

        @Override
        public void onStrategyReady(List<AdItem> items, LoadConfig config) {
            ready = items;
            StringBuilder ids = new StringBuilder("ready");
            for (AdItem item : items) {
                ids.append(' ').append(item.getChannelPlacementId());
            }
            // Logged as one line of ids, so the ranked order is checked in a single assertion.
            log.add(ids.toString());
        }

        @Override
        public void onAdSelected(AdItem item) {
            log.add("sel " + item.getChannelPlacementId());
        }

        @Override
        public void onNoStrategy(WindMillError error, String placementId) {
            log.add("none " + error.getErrorCode());
        }

        @Override
        public Map<String, String> buildBidOptions(AdItem item) {
            log.add("hb " + item.getChannelPlacementId());
            if (onBidOptions != null) {
                onBidOptions.run();
            }
            // The value t-<id> is what the bidding request carries as a header bidder's token.
            return Collections.singletonMap("token", "t-" + item.getChannelPlacementId());
        }

        @Override
        public void onAdRejected(AdItem item) {
            // As the controllers do: a rejected item counts as failed and asks for a backup.
            log.add("rej " + item.getChannelPlacementId());
            manager.notifyStrategyAd(item);
        }
    });

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        server = TestSupport.server;
    }

    @After
    public void tearDown() {
        // The preset test sets presetStrategyFiles on the instance from sharedAds(); clearing it
        // keeps later tests on the server path.
        WindMillAd.sharedAds().presetStrategyFiles = null;
        TestSupport.stop();
    }

    private static Waterfall.Channel.Builder ch(String id, String ecpm) {
        // Channels built through this helper all use first argument 1 and network "inventory";
        // only the id and the eCPM vary.
        return TestSupport.channel(1, "inventory", id, ecpm);
    }

    private static Waterfall.Channel.Builder ctc(String id, String ecpm) {
        // A client bidder, which is asked for a price through onPriceCallback.
        return ch(id, ecpm).bid_type(1).client_bid_type(1);
    }

    private static Waterfall.Channel.Builder hb(String id, String ecpm) {
        // A header bidder, which contributes options from buildBidOptions instead of a price.
        return ch(id, ecpm).bid_type(1).client_bid_type(0);
    }

    private static Waterfall waterfall(int type, int parallel, Waterfall.Channel.Builder... channels) {
        // load_timeout 7 is what AdConfig later reports for the placement;
        // strategy_expire_timestamp decides how long the cached answer stays fresh.
        Waterfall.Builder builder = new Waterfall.Builder().strategy_type(type).parallel_count(parallel)
                .strategy_expire_timestamp(300).load_timeout(7);
        for (Waterfall.Channel.Builder channel : channels) {
            builder.channels.add(channel.build());
        }
        return builder.build();
    }

    private Waterfall register(String placementId, int type, int parallel, Waterfall.Channel.Builder... channels) {
        Waterfall waterfall = waterfall(type, parallel, channels);
        server.register(placementId, waterfall);
        return waterfall;
    }

    private void load(WindMillAdRequest request) {
        // Clears log first, so every assertion sees only this load's callbacks.
        log.clear();
        manager.loadAd(request);
    }

    private void load(String placementId) {
        load(new WMSplashAdRequest(placementId, "user", null));
    }

    private void await(String prefix) throws Exception {
        // Matches by prefix and prints the whole log if the wait runs out.
        assertTrue(log.toString(), TestSupport.waitUntil(() -> {
            for (String entry : log) {
                if (entry.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }));
    }

    private int requestsFor(String placementId) {
        int count = 0;
        // Iterates over a copy, so requests the server records meanwhile don't change the loop.
        for (WaterfallRequest request : new ArrayList<>(server.requests)) {
            count += placementId.equals(request.placement_id) ? 1 : 0;
        }
        return count;
    }

    private AdItem item(String channelPlacementId) {
        for (AdItem item : ready) {
            if (item.getChannelPlacementId().equals(channelPlacementId)) {
                return item;
            }
        }
        // Fails the test with the missing id instead of returning null.
        throw new AssertionError(channelPlacementId);
    }

    /** Job 1 and the cache: the first answer is dispatched and cached; a fresh cache serves, an expired one is refreshed with its sign. */
    @Test
    public void firstStrategyIsCachedThenServedFreshAndRefreshedWhenExpired() throws Exception {
        Waterfall waterfall = register("s-cache", 0, 0, ch("a", "5"), ch("b", "3"));
        load("s-cache");
        await("sel b");
        // Both items are selected with no notify, in eCPM order: a at 5, then b at 3.
        assertEquals(Arrays.asList("ready a b", "sel a", "sel b"), log);
        // With no cache yet, the first request's sign is empty.
        assertEquals("", server.requests.get(0).sign);
        assertEquals(1, ready.get(1).getIndex());
        assertEquals(7, AdConfig.getInstance().getLoadTimeout("s-cache"));
        File cache = new File(StorageUtil.getStrategyDir(), "s-cache");
        assertTrue(cache.exists());

        // Served from the fresh cache synchronously: the log is complete straight after load, and
        // no second request is made.
        load("s-cache");
        assertEquals(Arrays.asList("ready a b", "sel a", "sel b"), log);
        assertEquals(1, server.requests.size());

        // Backdating the file by 400 seconds ages it past the waterfall's expiry, so this load
        // asks the server again and signs with the cached waterfall's hash in hex.
        assertTrue(cache.setLastModified(System.currentTimeMillis() - 400_000));
        load("s-cache");
        await("sel b");
        assertEquals(2, server.requests.size());
        assertEquals(Integer.toHexString(waterfall.hashCode()), server.requests.get(1).sign);
    }

    /** The preset asset serves the first load of the placement after init, the server the next. */
    @Test
    public void presetStrategyIsUsedOncePerPlacement() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preset.apk");
        // A zip holding the encoded waterfall under assets/preset is added as an asset path
        // through reflection, so s-preset.pb can be read from the app's assets.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/preset/s-preset.pb"));
            zip.write(waterfall(0, 0, ch("p", "1")).encode());
        }
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // With the init status preference and the preset file list and folder set, the first load
        // reads the asset instead of asking the server.
        PreferenceStore.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("init_status", "1").apply();
        WindMillAd.sharedAds().presetStrategyFiles = Arrays.asList("s-preset.pb");
        WindMillAd.sharedAds().presetStrategyPath = "preset";
        register("s-preset", 0, 0, ch("s", "2"));

        // The first load dispatches the preset's p synchronously with no request; the second goes
        // to the server and gets s.
        load("s-preset");
        assertEquals(Arrays.asList("ready p", "sel p"), log);
        assertEquals(0, server.requests.size());

        load("s-preset");
        await("sel s");
        assertEquals(1, server.requests.size());
    }

    /** An answer with an error code, or no strategy address at all, ends the load with no strategy. */
    @Test
    public void serverErrorCodeOrNoAddressGivesNoStrategy() throws Exception {
        register("s-error", 0, 0, ch("a", "5"));
        // A 500 answer ends the load with ERROR_STRATEGY_REQUEST, whose message then contains the
        // status.
        server.failWith("s-error", 500);
        load("s-error");
        await("none");
        assertEquals(Arrays.asList("none " + WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode()), log);
        assertTrue(WindMillError.ERROR_STRATEGY_REQUEST.getMessage().contains("500"));

        // With both strategy addresses cleared no request can be made, and the load ends with the
        // same error.
        AdConfig.getInstance().setStrategyUrls(null, null);
        load("s-no-url");
        await("none");
        assertEquals(Arrays.asList("none " + WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode()), log);
    }

    /** Job 2: client prices and header-bidding entries go to the next request; its ranked answer is final. */
    @Test
    public void biddingSendsPricesAndEntriesAndDispatchesTheRankedAnswer() throws Exception {
        register("s-bid", 0, 0, ch("p", "5"), ctc("c1", "1"), ctc("c2", "1"), hb("h", "7"));
        prices.put("c1", "2");
        prices.put("c2", "9");
        load("s-bid");
        await("sel c1");
        // Header options are gathered before prices are asked for; the ranking then sorts by
        // price: c2 at 9, h at 7, p at 5, c1 at 2.
        assertEquals(Arrays.asList("hb h", "price c1", "price c2", "ready c2 h p c1",
                "sel c2", "sel h", "sel p", "sel c1"), log);
        // The bidding request resends all four channels but carries entries only for the three
        // bidders.
        WaterfallRequest next = server.requests.get(1);
        assertEquals(4, next.waterfall.channels.size());
        Map<String, Map<String, String>> options = new HashMap<>();
        for (HeaderBidding entry : next.bidding) {
            options.put(entry.p_id, entry.options);
        }
        assertEquals("2", options.get("c1").get("price"));
        assertEquals("9", options.get("c2").get("price"));
        assertEquals("t-h", options.get("h").get("token"));
        assertEquals(3, options.size());
        assertEquals("9", item("c2").getEcpm());
    }

    /** The price round ends at priceTimeout without the late bidder; with no entry at all the bidders are dropped. */
    @Test
    public void priceTimeoutLeavesTheLateBidderOutAndNoEntriesDropBidders() throws Exception {
        // price_timeout(2) gives the price round 2000 ms; c2 has no scripted price, so its
        // callback is held.
        server.register("s-late", waterfall(0, 0, ch("p", "5"), ctc("c1", "1"), ctc("c2", "1"))
                .newBuilder().price_timeout(2).build());
        prices.put("c1", "4");
        load("s-late");
        assertTrue(TestSupport.waitUntil(() -> heldCallback != null));
        // At 1999 ms the bidding request has not been sent; at 2000 ms it goes with only c1's
        // price, and c2 is left out of ready.
        TestSupport.idle(1999);
        assertEquals(1, server.requests.size());
        TestSupport.idle(1);
        await("sel c1");
        assertEquals(Arrays.asList("price c1", "price c2", "ready p c1", "sel p", "sel c1"), log);
        assertEquals(1, server.requests.get(1).bidding.size());
        // A price that arrives after the round has closed triggers no request and no callback.
        heldCallback.onPriceSuccess(heldItem, "50");
        TestSupport.idle(100);
        assertEquals(2, server.requests.size());
        assertEquals(5, log.size());

        register("s-nobid", 0, 0, ch("p", "5"), ctc("c1", "1"));
        // c1's only bid fails, leaving no entries: there is no bidding request, and ready holds
        // only the plain item.
        prices.put("c1", "");
        load("s-nobid");
        await("sel p");
        assertEquals(Arrays.asList("price c1", "ready p", "sel p"), log);
        assertEquals(1, requestsFor("s-nobid"));
    }

    /** Header bidders alone skip the price round and go straight to the next request. */
    @Test
    public void headerBiddingOnlyGoesStraightToTheNextRequest() throws Exception {
        register("s-hb", 0, 0, hb("h1", "2"), hb("h2", "8"));
        load("s-hb");
        await("sel h1");
        // There are no price lines, and h2 at 8 ranks before h1 at 2.
        assertEquals(Arrays.asList("hb h1", "hb h2", "ready h2 h1", "sel h2", "sel h1"), log);
        assertEquals(2, server.requests.get(1).bidding.size());
    }

    /** A failed next request closes out the bidders: client ones get an empty price, header ones a "lose" notice. */
    @Test
    public void failedNextRequestClosesOutBidders() throws Exception {
        register("s-lose", 0, 0, ctc("c1", "1"), hb("h", "7").hb_id("hb-1").notice_url(server.url("/notice")));
        prices.put("c1", "3");
        // The server is made to fail only while options are being built, so the first request
        // succeeds and the bidding request gets 502.
        onBidOptions = () -> server.failWith("s-lose", 502);
        load("s-lose");
        await("none");
        // The client bidder is told through onAdPriced with an empty price, and the header
        // bidder's notice_url receives a lose notice naming the placement and hb_id.
        assertEquals(Arrays.asList("hb h", "price c1", "priced c1=",
                "none " + WindMillError.ERROR_STRATEGY_REQUEST.getErrorCode()), log);
        assertTrue(TestSupport.waitUntil(() -> !server.notices.isEmpty()));
        String notice = server.notices.get(0);
        assertTrue(notice, notice.contains("result=lose") && notice.contains("placement_id=s-lose")
                && notice.contains("hb_id=hb-1"));
    }

    /** Bidders over their cap are removed before bidding; with nothing left there is no strategy. */
    @Test
    public void allItemsFilteredGivesNoStrategy() throws Exception {
        register("s-capped", 0, 0, ctc("c1", "1").frequency_day(1), hb("h", "7").frequency_secs(60));
        // One record each reaches c1's day cap of 1 and h's 60-second interval, so both are
        // removed before bidding.
        FrequencyReporter.getInstance().record(new FreEntity(1, "s-capped", "c1"));
        FrequencyReporter.getInstance().record(new FreEntity(1, "s-capped", "h"));
        load("s-capped");
        await("none");
        assertEquals(Arrays.asList("none " + WindMillError.ERROR_NULL_STRATEGY.getErrorCode()), log);
        // Only the first request is made; with no items left the load ends with
        // ERROR_NULL_STRATEGY.
        assertEquals(1, server.requests.size());
    }

    /** Job 3: priority, chunk and group runners and the order their backups load in. */
    @Test
    public void runnersLoadBackupsInTheirOrder() throws Exception {
        // Priority runner with parallel 1, so one item runs at a time.
        register("s-prio", 0, 1, ch("a", "3"), ch("b", "2"), ch("c", "1"));
        load("s-prio");
        await("sel a");
        // Notifying a again adds nothing, b brings in c, and after stopStrategy the final notify
        // adds nothing.
        manager.notifyStrategyAd(item("a"));
        manager.notifyStrategyAd(item("a"));
        manager.notifyStrategyAd(item("b"));
        manager.stopStrategy();
        manager.notifyStrategyAd(item("c"));
        assertEquals(Arrays.asList("ready a b c", "sel a", "sel b", "sel c"), log);

        // Chunk runner in twos: a and b start together, and c starts only once both have been
        // notified.
        register("s-chunk", 1, 2, ch("a", "3"), ch("b", "2"), ch("c", "1"));
        load("s-chunk");
        await("sel b");
        manager.notifyStrategyAd(item("a"));
        assertEquals(3, log.size());
        manager.notifyStrategyAd(item("b"));
        assertEquals(Arrays.asList("ready a b c", "sel a", "sel b", "sel c"), log);
        assertEquals(2, item("c").getGroupIndex());

        // Group runner: a is alone on first argument 1, while b and c share 2 and start together
        // once a is notified.
        register("s-group", 2, 0, ch("a", "3"), TestSupport.channel(2, "inventory", "b", "2"),
                TestSupport.channel(2, "inventory", "c", "1"));
        load("s-group");
        await("sel a");
        manager.notifyStrategyAd(item("a"));
        assertEquals(Arrays.asList("ready a b c", "sel a", "sel b", "sel c"), log);
        // After stopStrategy, notifications change nothing and the log stays at four entries.
        manager.stopStrategy();
        manager.notifyStrategyAd(item("b"));
        manager.notifyStrategyAd(item("c"));
        assertEquals(4, log.size());
    }

    /** Job 4: day, hour and interval caps reject an item on the request's runner; native requests are never capped. */
    @Test
    public void capsRejectDayHourAndIntervalButNeverNative() throws Exception {
        // now, hourStart and dayStart are in seconds, matching the times recorded below.
        long now = System.currentTimeMillis() / 1000;
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        long hourStart = hour.getTimeInMillis() / 1000;
        hour.set(Calendar.HOUR_OF_DAY, 0);
        long dayStart = hour.getTimeInMillis() / 1000;
        FrequencyReporter reporter = FrequencyReporter.getInstance();
        // Each cap gets one record inside its window (d, h, i) and one just outside it: d2 before
        // today, h2 before this hour, and i2 120 s back against a 60 s interval.
        reporter.record(new FreEntity(1, "s-caps", "d", now));
        reporter.record(new FreEntity(1, "s-caps", "d2", dayStart - 1));
        reporter.record(new FreEntity(1, "s-caps", "h", now));
        reporter.record(new FreEntity(1, "s-caps", "h2", hourStart - 1));
        reporter.record(new FreEntity(1, "s-caps", "i", now - 10));
        reporter.record(new FreEntity(1, "s-caps", "i2", now - 120));
        register("s-caps", 0, 0, ch("d", "1").frequency_day(1), ch("d2", "1").frequency_day(1),
                ch("h", "1").frequency_hour(1), ch("h2", "1").frequency_hour(1),
                ch("i", "1").frequency_secs(60), ch("i2", "1").frequency_secs(60));
        load("s-caps");
        await("sel i2");
        // Each capped item is rejected when its turn comes, and the listener's notify brings in
        // the next item, which sits just outside its window.
        assertEquals(Arrays.asList("ready d d2 h h2 i i2", "rej d", "sel d2", "rej h", "sel h2", "rej i", "sel i2"), log);

        // A native request ignores these caps, so all six items are selected.
        load(new WMNativeAdRequest("s-caps", "user", 1, null));
        assertEquals(Arrays.asList("ready d d2 h h2 i i2", "sel d", "sel d2", "sel h", "sel h2", "sel i", "sel i2"), log);

        // The placement-level caps count records by placement id.
        WindMillAdRequest splash = new WMSplashAdRequest("s-caps", "user", null);
        // An empty StrategyWaterFall sets no placement cap, so nothing is filtered.
        StrategyWaterFall caps = new StrategyWaterFall();
        assertFalse(StrategyFilter.isWaterfallFiltered(splash, caps));
        caps.frequency_day = 7;
        // The records made above do not reach a day cap of 7 but do reach 3; a native request
        // passes even at 3.
        assertFalse(StrategyFilter.isWaterfallFiltered(splash, caps));
        caps.frequency_day = 3;
        assertTrue(StrategyFilter.isWaterfallFiltered(splash, caps));
        assertFalse(StrategyFilter.isWaterfallFiltered(new WMNativeAdRequest("s-caps", "user", 1, null), caps));
        caps.frequency_day = 0;
        caps.frequency_hour = 3;
        // An hour cap of 3 and a 60-second interval are each reached by the records made above.
        assertTrue(StrategyFilter.isWaterfallFiltered(splash, caps));
        caps.frequency_hour = 0;
        caps.frequency_secs = 60;
        assertTrue(StrategyFilter.isWaterfallFiltered(splash, caps));
    }
}
