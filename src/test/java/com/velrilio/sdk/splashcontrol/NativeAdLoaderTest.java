/*
 * Robolectric tests drive NativeAdLoader.startLoad against the strategy server and the offers that
 * TestSupport sets up. The listener built by loader(...) turns every callback into one line in
 * events. Each test registers a waterfall, sets per-network offers (some with a load delay),
 * starts a load and uses waitUntil and idle to reach the moment a callback is due. The tests cover
 * readiness on the first answer, posted filter errors, the whole-load and per-item timeouts, and
 * how bidding prices, tokens and results pass through the adapter.
 */
package com.velrilio.sdk.splashcontrol;

import static com.velrilio.sdk.TestSupport.channel;
import static com.velrilio.sdk.TestSupport.idle;
import static com.velrilio.sdk.TestSupport.offer;
import static com.velrilio.sdk.TestSupport.waitUntil;
import static com.velrilio.sdk.TestSupport.waterfall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.models.HeaderBidding;
import com.velrilio.sdk.TestSupport;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.AdAdapter;
import com.velrilio.sdk.custom.InventoryAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.Waterfall;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRequest;
import com.velrilio.sdk.strategy.AdItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    private Activity activity;
    /**
     * Shared by every loader a test creates, so entries keep callback order across loads; later
     * assertions index into it by position, such as get(3).
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.start();
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    @Test
    public void startLoadIsReadyOnTheFirstAnswerAndGivesTheFirstInOrderAds() throws Exception {
        // Waterfall order is net-a then net-b, but net-a's offer answers 1000 ms late, so net-b
        // comes back first.
        waterfall("nat", channel(1, "csj", "net-a", "300"), channel(2, "gdt", "net-b", "200"));
        offer("net-a", "300").loadDelayMillis = 1000;
        offer("net-b", "200");
        WMNativeAdRequest request = new WMNativeAdRequest("nat", null, 2, null);
        NativeAdLoader loader = loader(request);
        loader.startLoad(request);
        // One success arrives holding only net-b's ad although two were asked for, so the loader
        // is ready on the first answer.
        assertTrue(waitUntil(() -> !events.isEmpty()));
        assertEquals(Arrays.asList("load nat 2 Ad net-b"), events);
        assertEquals("Ad net-b", loader.getLoadedNativeAds().get(0).getTitle());

        // Once net-a's delayed answer is in, the success callback is not repeated, but
        // getLoadedNativeAds now holds both ads with net-a first, in waterfall order.
        idle(1000);
        assertEquals(1, events.size());
        List<WMNativeAdData> ads = loader.getLoadedNativeAds();
        assertEquals(2, ads.size());
        assertEquals("Ad net-a", ads.get(0).getTitle());
        HashSet<String> names = new HashSet<>();
        // There is one AdInfo per waterfall item, carrying the channel's network name, the channel
        // eCPM and the request's placement; a set makes the order irrelevant.
        for (AdInfo info : loader.getAdInfoList()) {
            names.add(info.getNetworkName() + " " + info.geteCPM() + " " + info.getPlacementId());
        }
        assertEquals(new HashSet<>(Arrays.asList("csj 300 nat", "gdt 200 nat")), names);

        // Destroyed, the loader's adapters are done with and a load under way no longer answers.
        AdAdapter adapter = loader.getAdapter(loader.adItems.get(0));
        // A second load is started and destroyed at once; idle(2000) outlasts net-a's 1000 ms
        // delay, so any answer from that load would have reached events.
        loader.startLoad(request);
        loader.destroy();
        assertFalse(adapter.isLoadSuccess());
        idle(2000);
        assertEquals(1, events.size());
    }

    @Test
    public void startLoadPostsEachFilterResultAsItsError() throws Exception {
        // The 1000 ms delay keeps the first valid load running while the duplicate startLoad below
        // arrives.
        waterfall("nat", channel(1, "csj", "net-a", "300"));
        offer("net-a", "300").loadDelayMillis = 1000;
        WMNativeAdRequest empty = new WMNativeAdRequest("", null, 1, null);
        loader(empty).startLoad(empty);
        // Filter errors are posted rather than called back at once, so events stays empty until
        // idle(0) runs the queue.
        assertTrue(events.isEmpty());
        idle(0);
        WMNativeAdRequest none = new WMNativeAdRequest("nat", null, 0, null);
        loader(none).startLoad(none);
        idle(0);
        WMNativeAdRequest request = new WMNativeAdRequest("nat", null, 1, null);
        NativeAdLoader loader = loader(request);
        loader.startLoad(request);
        // Same loader with a load already running: the second call is refused with 600201 while
        // the first carries on.
        loader.startLoad(request);
        idle(0);
        // The empty placement id leaves two spaces in the first line; the running load's success
        // comes fourth, after the three posted errors.
        assertEquals(Arrays.asList("fail  600101 placement id is empty",
                "fail nat 600102 ad count is less than one", "fail nat 600201 ad is loading"), events);
        assertTrue(waitUntil(() -> loader.adItems.size() == 1));
        idle(1000);
        assertEquals("load nat 1 Ad net-a", events.get(3));

        // With the client context cleared, a fresh loader fails its check before loading, which
        // gives the fifth event.
        ClientMetadata.getInstance().setContext(null);
        loader(request).startLoad(request);
        idle(0);
        assertEquals("fail nat 600100 sdk not init", events.get(4));
    }

    @Test
    public void wholeLoadTimeoutFailsTheLoadAfterTheConfiguredSeconds() throws Exception {
        // The channel's own timeout of 30 and the offer's 60000 ms delay both outlast the
        // whole-load timer.
        waterfall("nat", channel(1, "csj", "net-a", "300").timeout(30));
        offer("net-a", "300").loadDelayMillis = 60000;
        WMNativeAdRequest request = new WMNativeAdRequest("nat", null, 1, null);
        NativeAdLoader loader = loader(request);
        loader.startLoad(request);
        assertTrue(waitUntil(() -> loader.adItems.size() == 1));
        // Boundary: nothing at 4900 ms, then the 600207 failure by 5000 ms.
        idle(4900);
        assertTrue(events.isEmpty());
        idle(100);
        assertEquals(Arrays.asList("fail nat 600207 load ad timeout"), events);
    }

    @Test
    public void perItemTimeoutMovesOnAndNoFillListsEachFailure() throws Exception {
        // parallel_count 1 loads items one at a time, so net-b is tried only after net-a gives up.
        Waterfall.Builder builder = new Waterfall.Builder().strategy_type(0).parallel_count(1).strategy_expire_timestamp(300);
        builder.channels.add(channel(1, "csj", "net-a", "300").timeout(1).build());
        builder.channels.add(channel(2, "gdt", "net-b", "200").build());
        TestSupport.server.register("nat", builder.build());
        // net-b has no offer and answers with no fill; net-a's timeout(1) ends it at 1000 ms, well
        // before its 3000 ms delay.
        offer("net-a", "300").loadDelayMillis = 3000;
        WMNativeAdRequest request = new WMNativeAdRequest("nat", null, 1, null);
        NativeAdLoader loader = loader(request);
        loader.startLoad(request);
        assertTrue(waitUntil(() -> loader.adItems.size() == 2));
        idle(900);
        assertTrue(events.isEmpty());
        idle(100);
        assertEquals(1, events.size());
        String fail = events.get(0);
        // Both failures are folded into one 600204 message, each tagged as network-placement with
        // its own reason.
        assertTrue(fail, fail.startsWith("fail nat 600204 "));
        assertTrue(fail, fail.contains("csj-net-a") && fail.contains("channel load ad timeout"));
        assertTrue(fail, fail.contains("gdt-net-b") && fail.contains("no fill"));
    }

    @Test
    public void biddingPricesTokensAndResultsGoThroughTheAdapter() throws Exception {
        // The client bidder wins, and with both reuse flags its bidding load's ads are handed on.
        waterfall("nat", channel(1, "csj", "net-a", "100").bid_type(1).client_bid_type(1).cache_type(1).load_reuse(1),
                channel(2, "gdt", "net-h", "500").bid_type(1));
        // net-a's channel eCPM is 100 but its offer is 3000; as a client bidder it reports 3000,
        // which beats net-h's 500.
        offer("net-a", "3000");
        offer("net-h", "500");
        WMNativeAdRequest request = new WMNativeAdRequest("nat", null, 1, null);
        NativeAdLoader loader = loader(request);
        loader.startLoad(request);
        assertTrue(waitUntil(() -> !events.isEmpty()));
        assertEquals(Arrays.asList("load nat 1 Ad net-a"), events);
        // requests.get(1) is the second strategy request, which carries the bidding entries: a
        // price for the client bidder and a token for the header bidder.
        List<HeaderBidding> bidding = TestSupport.server.requests.get(1).bidding;
        assertEquals(2, bidding.size());
        for (HeaderBidding entry : bidding) {
            if (entry.p_id.equals("net-a")) {
                assertEquals("3000", entry.options.get("price"));
            } else {
                assertEquals("token-net-h", entry.options.get("token"));
            }
        }
        AdItem priced = loader.adItems.get(0);
        assertEquals("3000", priced.getEcpm());
        InventoryAdapter adapter = (InventoryAdapter) loader.getAdapter(priced);
        // The winner's eCPM has been rewritten to its bid price, and its adapter has been given no
        // bidding result yet.
        assertNull(adapter.getBiddingResult());

        // The cached strategy bids again; the next strategy fails, so the priced bidder is told.
        TestSupport.server.failWith("nat", 500);
        // The cached strategy makes the same bid again; its follow-up request gets the 500 answer,
        // so this load fails with 600301.
        loader.startLoad(request);
        assertTrue(waitUntil(() -> events.size() == 2));
        assertTrue(events.get(1), events.get(1).startsWith("fail nat 600301"));
        // The failure closes out the priced bidder with an empty result string where it was null
        // before.
        assertEquals("", adapter.getBiddingResult());
    }

    /**
     * Load lines hold the placement, the ad count and the first ad's title; fail lines hold the
     * placement, the error code and the message.
     */
    private NativeAdLoader loader(WMNativeAdRequest request) {
        return new NativeAdLoader(activity, request, new NativeAdLoader.LoadListener() {
            @Override
            public void onVideoAdLoadSuccess(List<WMNativeAdData> ads, String placementId) {
                events.add("load " + placementId + " " + ads.size() + " " + ads.get(0).getTitle());
            }

            @Override
            public void onVideoAdLoadFail(WindMillError error, String placementId) {
                events.add("fail " + placementId + " " + error.getErrorCode() + " " + error.getMessage());
            }
        });
    }
}
