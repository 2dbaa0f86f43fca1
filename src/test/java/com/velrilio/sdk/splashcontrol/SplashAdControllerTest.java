/*
 * Robolectric tests drive SplashAdController against TestSupport's strategy server and offers, and
 * the controller's listener turns each callback into a line in events. Tests find the shown ad and
 * its close button through the view tags "ad" and "close", and click them to drive the click and
 * close callbacks. The cases cover loading and showing in one call, showing into the decor view
 * with or without a branded bar, loading first and showing later, the whole-load and per-item
 * timeouts, the combined no-fill failure, and bidding prices and tokens. adStatus, isAdReady and
 * adItems are read directly to check state between steps.
 */
package com.velrilio.sdk.splashcontrol;

import static com.velrilio.sdk.TestSupport.channel;
import static com.velrilio.sdk.TestSupport.idle;
import static com.velrilio.sdk.TestSupport.offer;
import static com.velrilio.sdk.TestSupport.waitUntil;
import static com.velrilio.sdk.TestSupport.waterfall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.czhj.sdk.common.models.AdStatus;
import com.czhj.sdk.common.models.HeaderBidding;
import com.velrilio.sdk.TestSupport;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.custom.AdAdapter;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.models.Waterfall;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.splash.WMSplashAdRequest;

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
public class SplashAdControllerTest {
    private Activity activity;
    /**
     * Set as the activity's content view, so ads shown into it sit inside the window's view tree.
     */
    private FrameLayout parent;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.start();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    @Test
    public void loadAdShowsTheAdAndForwardsClickImpressionSkipAndClose() throws Exception {
        // frequency_day(1) allows this item one impression a day, and the second load below runs
        // into that limit.
        waterfall("sp", channel(1, "csj", "net-sp", "100").frequency_day(1));
        offer("net-sp", "1500");
        SplashAdController controller = controller(new WMSplashAdRequest("sp", null, null));
        controller.loadAd(parent);
        // The present line shows the channel eCPM of 100, not the offer's 1500, and the load line
        // comes before it.
        assertTrue(waitUntil(() -> events.contains("present csj 100")));
        assertEquals("load sp", events.get(0));
        parent.findViewWithTag("ad").performClick();
        assertEquals("click csj", last());
        // The adapter is taken before closing, because closing is expected to end its loaded
        // state.
        AdAdapter adapter = controller.getAdapter(controller.adItems.get(0));
        parent.findViewWithTag("close").performClick();
        assertEquals("close csj", last());
        assertFalse(adapter.isLoadSuccess());
        assertNull(parent.findViewWithTag("ad"));
        // After close the controller is back at AdStatusNone and not ready, so a new loadAd is
        // accepted.
        assertEquals(AdStatus.AdStatusNone, controller.adStatus);
        assertFalse(controller.isAdReady());

        // Closed, the controller loads again; the impression counted toward the item's daily cap.
        controller.loadAd(parent);
        // The failure message names the capped item as network-placement together with the
        // frequency cap reason.
        assertTrue(waitUntil(() -> last().startsWith("fail")));
        assertTrue(last(), last().contains("600204") && last().contains("csj-net-sp") && last().contains("frequency cap"));
    }

    @Test
    public void loadAdWithoutParentFillsTheDecorViewAndAnAppTitleAddsTheBrandedBar() throws Exception {
        waterfall("sp", channel(1, "csj", "net-sp", "100"));
        offer("net-sp", "1500");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // With a null parent the ad is attached to the window's decor view outside the content
        // parent, and the fullscreen window flag is set.
        controller(new WMSplashAdRequest("sp", null, null)).loadAd(null);
        assertTrue(waitUntil(() -> events.contains("present csj 100")));
        assertNotNull(decor.findViewWithTag("ad"));
        assertNull(parent.findViewWithTag("ad"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Closing removes this ad, so the decor search below finds only the branded load's ad
        // view.
        decor.findViewWithTag("close").performClick();

        WMSplashAdRequest branded = new WMSplashAdRequest("sp", null, null);
        branded.setAppTitle("My Game");
        branded.setAppDesc("Play now");
        // Even with parent passed, a request carrying an app title is shown under the decor view
        // and not inside parent.
        controller(branded).loadAd(parent);
        assertTrue(waitUntil(() -> "present csj 100".equals(last())));
        // The ad view's parent is the ad area, whose parent is a container with two children: the
        // ad area, then the branded bar whose texts are collected in view order.
        ViewGroup adArea = (ViewGroup) decor.findViewWithTag("ad").getParent();
        ViewGroup container = (ViewGroup) adArea.getParent();
        assertNull(parent.findViewWithTag("ad"));
        assertEquals(2, container.getChildCount());
        List<String> texts = new ArrayList<>();
        collectTexts(container.getChildAt(1), texts);
        assertEquals(Arrays.asList("My Game", "Play now"), texts);
    }

    @Test
    public void loadAdOnlyThenShowAdReusesAReadyAdWithinItsValidTime() throws Exception {
        waterfall("sp", channel(1, "csj", "net-a", "100"), channel(2, "gdt", "net-b", "90"));
        offer("net-a", "1500");
        offer("net-b", "900");
        WMSplashAdRequest request = new WMSplashAdRequest("sp", null, null);
        SplashAdController controller = controller(request);
        // loadAdOnly loads without showing: there is a load callback and a ready state, but no ad
        // view in parent.
        controller.loadAdOnly();
        assertTrue(waitUntil(() -> events.contains("load sp")));
        assertTrue(controller.isAdReady());
        assertNull(parent.findViewWithTag("ad"));
        HashSet<String> names = new HashSet<>();
        // getAdInfos lists both waterfall items, each with the request's placement id.
        for (AdInfo info : controller.getAdInfos()) {
            names.add(info.getNetworkName() + " " + info.getPlacementId());
        }
        assertEquals(new HashSet<>(Arrays.asList("csj sp", "gdt sp")), names);

        String loadId = request.getLoadId();
        // A second loadAdOnly while an ad is ready reports success again after idle(0) and keeps
        // the same load id, so the ready ad is reused rather than reloaded.
        controller.loadAdOnly();
        idle(0);
        assertEquals(Arrays.asList("load sp", "load sp"), events);
        assertEquals(loadId, request.getLoadId());

        // showAd puts the ready ad into parent and reports the higher-ranked csj item.
        controller.showAd(parent);
        assertTrue(waitUntil(() -> "present csj 100".equals(last())));
        assertNotNull(parent.findViewWithTag("ad"));
    }

    @Test
    public void wholeLoadTimeoutFailsTheLoadAfterTheConfiguredSeconds() throws Exception {
        // Neither the channel timeout of 30 nor the 60000 ms delay ends the load first; the
        // whole-load timer does.
        waterfall("sp", channel(1, "csj", "net-sp", "100").timeout(30));
        offer("net-sp", "1500").loadDelayMillis = 60000;
        SplashAdController controller = controller(new WMSplashAdRequest("sp", null, null));
        controller.loadAd(parent);
        assertTrue(waitUntil(() -> controller.adItems.size() == 1));
        // Nothing arrives by 4900 ms; the 600207 failure comes by 5000 ms, and the controller
        // returns to AdStatusNone.
        idle(4900);
        assertTrue(events.isEmpty());
        idle(100);
        assertEquals(1, events.size());
        assertTrue(last(), last().startsWith("fail 600207"));
        assertEquals(AdStatus.AdStatusNone, controller.adStatus);
    }

    @Test
    public void perItemTimeoutMovesOnToTheNextItem() throws Exception {
        // net-a gives up at 1000 ms, well before its 3000 ms delay, and net-b, which loads only
        // after it, answers at once.
        sequential(channel(1, "csj", "net-a", "100").timeout(1), channel(2, "gdt", "net-b", "90"));
        offer("net-a", "1500").loadDelayMillis = 3000;
        offer("net-b", "900");
        SplashAdController controller = controller(new WMSplashAdRequest("sp", null, null));
        controller.loadAd(parent);
        assertTrue(waitUntil(() -> controller.adItems.size() == 2));
        idle(900);
        assertTrue(events.isEmpty());
        idle(100);
        // loadAd shows what it loads, so the success is followed straight away by the present of
        // the backup item.
        assertEquals(Arrays.asList("load sp", "present gdt 90"), events);
    }

    @Test
    public void noFillWhenEveryItemFailedListsEachFailure() throws Exception {
        // No offers are set, so csj and gdt answer with no fill, while the channel with first
        // argument 9 gets "adapter not found".
        waterfall("sp", channel(1, "csj", "net-a", "100"), channel(2, "gdt", "net-b", "90"), channel(9, "other", "net-c", "80"));
        SplashAdController controller = controller(new WMSplashAdRequest("sp", null, null));
        controller.loadAd(parent);
        assertTrue(waitUntil(() -> !events.isEmpty()));
        // The extra idle confirms that the combined failure is reported only once.
        idle(100);
        assertEquals(1, events.size());
        String fail = events.get(0);
        assertTrue(fail, fail.startsWith("fail 600204"));
        assertTrue(fail, fail.contains("csj-net-a") && fail.contains("gdt-net-b") && fail.contains("no fill"));
        assertTrue(fail, fail.contains("other-net-c") && fail.contains("adapter not found"));
        assertEquals(AdStatus.AdStatusNone, controller.adStatus);
    }

    @Test
    public void biddingPricesAndTokensComeFromTheAdapter() throws Exception {
        // Two of the three channels are bidders via bid_type(1); ks is a plain waterfall item and
        // gets no bidding entry.
        waterfall("sp", channel(1, "csj", "net-a", "100").bid_type(1).client_bid_type(1),
                channel(2, "gdt", "net-h", "500").bid_type(1), channel(3, "ks", "net-b", "200"));
        offer("net-a", "3000");
        offer("net-h", "500");
        offer("net-b", "200");
        controller(new WMSplashAdRequest("sp", null, null)).loadAd(parent);
        // The client bidder's offered 3000 replaces its channel eCPM of 100 and beats the header
        // bidder's 500 and the plain item's 200.
        assertTrue(waitUntil(() -> events.contains("present csj 3000")));
        List<HeaderBidding> bidding = TestSupport.server.requests.get(1).bidding;
        assertEquals(2, bidding.size());
        for (HeaderBidding entry : bidding) {
            if (entry.p_id.equals("net-a")) {
                assertEquals("3000", entry.options.get("price"));
            } else {
                assertEquals("token-net-h", entry.options.get("token"));
            }
        }
    }

    /** A waterfall whose items load one after another. */
    private void sequential(Waterfall.Channel.Builder... channels) {
        Waterfall.Builder builder = new Waterfall.Builder().strategy_type(0).parallel_count(1).strategy_expire_timestamp(300);
        for (Waterfall.Channel.Builder channel : channels) {
            builder.channels.add(channel.build());
        }
        // Registered under the fixed placement "sp", so tests using this helper must request "sp".
        TestSupport.server.register("sp", builder.build());
    }

    /**
     * Walks the tree depth-first in child order, collecting TextView text and skipping any other
     * leaf views.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns "" when there are no events, so startsWith and equals checks inside waitUntil can
     * run before the first callback.
     */
    private String last() {
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    /**
     * Fail lines leave out the placement id; present lines carry the shown item's network name and
     * eCPM.
     */
    private SplashAdController controller(WMSplashAdRequest request) {
        return new SplashAdController(activity, request, new SplashAdController.SplashAdListener() {
            public void onSplashAdSuccessLoad(String placementId) {
                events.add("load " + placementId);
            }

            public void onSplashAdFailToLoad(WindMillError error, String placementId) {
                events.add("fail " + error.getErrorCode() + " " + error.getMessage());
            }

            public void onSplashAdSuccessPresent(AdInfo adInfo) {
                events.add("present " + adInfo.getNetworkName() + " " + adInfo.geteCPM());
            }

            public void onSplashAdClicked(AdInfo adInfo) {
                events.add("click " + adInfo.getNetworkName());
            }

            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd) {
                events.add("close " + adInfo.getNetworkName());
            }
        });
    }
}
