/*
 * Tests SigmobAdCtrl: reading its config, starting the SDK and the splash, counting shows for eCPM
 * results, and fetching the eCPM control file. Configs come from params, which always adds an app
 * id, and TestSupport offers and waterfalls supply fill. In these tests a load reports 1007, a
 * show 1001, a click 1003, a close 1002, and a load failure 1005. Host keeps only the host codes
 * 112 to 116, and codes reads every ad result of a type.
 */
package com.torlavio.sdk.gg.sigmob;

import static com.velrilio.sdk.TestSupport.channel;
import static com.velrilio.sdk.TestSupport.offer;
import static com.velrilio.sdk.TestSupport.waitUntil;
import static com.velrilio.sdk.TestSupport.waterfall;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.AdEvent.InstType;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.sigmob.adapter.CachedInterstitialAd;
import com.torlavio.sdk.gg.sigmob.adapter.CachedInterstitialVideoAd;
import com.torlavio.sdk.gg.sigmob.adapter.InterstitialAd;
import com.torlavio.sdk.gg.sigmob.adapter.RewardAd;
import com.torlavio.sdk.gg.sigmob.adapter.RewardCacheAd;
import com.torlavio.sdk.utils.StoreUtils;
import com.torlavio.sdk.verify.UToken;
import com.velrilio.sdk.AdInventory;
import com.velrilio.sdk.TestSupport;
import com.velrilio.sdk.models.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SigmobAdCtrlTest {
    private final SigmobAdCtrl ctrl = SigmobAdCtrl.getInstance();
    /** The eCPM results (112 to 116) the host's listener got through MARSDK.onResult. */
    private final List<Integer> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.start();
        MARSDK.getInstance().setSDKListener(new Host());
    }

    @After
    public void tearDown() {
        TestSupport.stop();
    }

    @Test
    public void loadConfigSplitsIdsKeepsListsOfEmptyKeysAndGenAdPicksPoolsInCompareMode() throws Exception {
        ctrl.loadConfig(params("SIGMOB_AD_INTERS_POS_ID", "i1;i2", "SIGMOB_AD_VIDEO_POS_ID", "v1",
                "SIGMOB_AD_NATIVE_INTERS_SHAKE", "true"));
        assertTrue(ctrl.isNativeIntersShake());
        offer("i2", "1500");
        offer("v1", "900");
        ctrl.initSdk(activity);
        // Without compare mode, interstitials and videos get the plain single-ad classes.
        assertTrue(ctrl.getAd(InstType.inters) instanceof InterstitialAd);
        assertTrue(ctrl.getAd(InstType.video) instanceof RewardAd);
        assertTrue(waitUntil(() -> codes(InstType.video).contains(1007)));
        // Ids load in order: i1 comes first and, with no offer, reports 1005.
        assertEquals(asList(1005), codes(InstType.inters)); // i1 has no offer
        ctrl.getAd(InstType.inters).tick(); // loads the second id, i2
        assertTrue(waitUntil(() -> codes(InstType.inters).size() == 2));
        assertEquals(asList(1005, 1007), codes(InstType.inters));

        // An empty and an absent key keep their lists; compare mode makes the cached pools.
        ctrl.loadConfig(params("SIGMOB_AD_INTERS_POS_ID", "", "SIGMOB_AD_COMPARE", "true"));
        // The shake switch is not kept: these params lack it, so it reads false even though the id
        // lists stay.
        assertFalse(ctrl.isNativeIntersShake());
        ctrl.initSdk(activity);
        assertTrue(ctrl.getAd(InstType.inters) instanceof CachedInterstitialAd);
        assertTrue(ctrl.getAd(InstType.intersVideo) instanceof CachedInterstitialVideoAd);
        assertTrue(ctrl.getAd(InstType.video) instanceof RewardCacheAd);
    }

    @Test
    public void initSdkShowsTheSplashFromTheThresholdLaunchOnAndStoresTheCount() {
        // The splash shows from the second launch on.
        ctrl.loadConfig(params("SIGMOB_AD_SPLASH_POS_ID", "sp", "SIGMOB_AD_START_TIMES_SPLASH", "2"));
        // Not a number: logged and ignored, the threshold stays 2.
        ctrl.loadConfig(params("SIGMOB_AD_SPLASH_POS_ID", "sp", "SIGMOB_AD_START_TIMES_SPLASH", "two"));
        ctrl.initSdk(activity);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The first launch stores a count of 1, below the threshold of 2, so no splash activity
        // starts.
        assertEquals(1, StoreUtils.getInt(activity, "start_times", 0));

        ctrl.initSdk(activity);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The splash is started for result with request code 1001 and the extra gamestart set to
        // true.
        assertEquals(1001, started.requestCode);
        assertEquals(SplashAdActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("gamestart", false));
        assertEquals(2, StoreUtils.getInt(activity, "start_times", 0));
        ctrl.initSdk(activity);
        // A third launch, still at or above the threshold, starts the splash again.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void splashActivityReportsItsResultsAndGoesOnWhenInFront() throws Exception {
        // A threshold of 9 keeps the splash from starting on its own; showSplash starts it
        // directly.
        ctrl.loadConfig(params("SIGMOB_AD_SPLASH_POS_ID", "sp", "SIGMOB_AD_START_TIMES_SPLASH", "9"));
        waterfall("sp", channel(1, "csj", "net-sp", "1500"));
        offer("net-sp", "1500");
        ctrl.showSplash();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;

        ActivityController<SplashAdActivity> first = Robolectric.buildActivity(SplashAdActivity.class, intent).setup();
        assertTrue(waitUntil(() -> codes(InstType.splash).contains(1001)));
        assertEquals(asList(1007, 1001), codes(InstType.splash));
        // Index 1 is the shown event, since the load came first.
        AdEvent shown = MARSDK.getInstance().adResults.get(1).event;
        assertEquals(15, shown.ecpm, 1e-9);
        // The price "1500" gives an eCPM of 15 and a revenue of 0.015, which is the eCPM divided
        // by 1000.
        assertEquals(0.015, shown.revenue, 1e-9);
        assertEquals("sigmob", shown.adPlugName);
        tagged(first.get(), "ad").performClick();
        tagged(first.get(), "close").performClick();
        assertEquals(asList(1007, 1001, 1003, 1002), codes(InstType.splash));
        assertTrue(first.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first.get()).getResultCode());

        // The user left (through an ad click): the skip goes on only when they come back.
        ActivityController<SplashAdActivity> second = Robolectric.buildActivity(SplashAdActivity.class, intent).setup();
        // Six codes means the second activity has added its own load and show to the first four.
        assertTrue(waitUntil(() -> codes(InstType.splash).size() == 6));
        second.pause();
        tagged(second.get(), "close").performClick();
        // The close is reported at once, but while the activity is paused it does not finish;
        // resuming makes it finish.
        assertEquals(1002, (int) codes(InstType.splash).get(6));
        assertFalse(second.get().isFinishing());
        second.resume();
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void splashActivityThatFailsToLoadReportsAndGoesOn() throws Exception {
        ctrl.loadConfig(params("SIGMOB_AD_SPLASH_POS_ID", "sp", "SIGMOB_AD_START_TIMES_SPLASH", "9"));
        waterfall("sp", channel(1, "csj", "net-sp", "1500")); // no offer: no fill
        // Built without the splash intent; the failed load still reports 1005 and finishes the
        // activity.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        assertTrue(waitUntil(() -> codes(InstType.splash).contains(1005)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interstitialShowAtTheFloorGives112AndAnAdEventWithItsEcpm() throws Exception {
        ctrl.loadConfig(params("SIGMOB_AD_INTERS_POS_ID", "ia"));
        AdInventory.Offer offer = offer("ia", "1500");
        offer.currency = "USD";
        offer.groupId = "g7";
        // A floor equal to the offer's eCPM still counts as reaching it, so the show sends 112.
        // The limit of 1000 is not reached, so no 115 follows.
        ctrl.intersEcpm = 1500;
        ctrl.intersShowLimit = 1000;
        ctrl.initSdk(activity);
        AdInst inters = ctrl.getAd(InstType.inters);
        assertTrue(waitUntil(() -> inters.getLoadState() == AdEvent.LoadState.LOADED));
        inters.show();
        assertEquals(asList(112), results);
        List<MARSDK.AdResult> all = MARSDK.getInstance().adResults;
        MARSDK.AdResult last = all.get(all.size() - 1);
        assertEquals(1001, last.code);
        assertEquals(15.0, last.event.ecpm, 1e-9);
        assertEquals(0.015, last.event.revenue, 1e-9);
        assertEquals("USD", last.event.adRevenueCurrency);
        assertEquals("g7", last.event.adGroup);
        assertEquals("sigmob", last.event.adPlugName);
    }

    @Test
    public void interstitialShowsSend115AtTheLimitAndNothingWithANegativeFloor() {
        // Code 2 stands for interstitial shows, floored by intersEcpm and counted against
        // intersShowLimit.
        ctrl.intersEcpm = 100;
        ctrl.intersShowLimit = 0;
        ctrl.onAdEcpm(2, info("150")); // the limit is reached at once: the count starts over
        assertEquals(asList(112, 115), results);
        results.clear();
        ctrl.intersShowLimit = 2;
        ctrl.onAdEcpm(2, info(null)); // logged, counts nothing
        ctrl.onAdEcpm(2, info("100"));
        ctrl.onAdEcpm(2, info("50")); // under the floor: counted, no result
        // null added nothing, "100" at the floor sent 112, and "50" under the floor raised the
        // count to 2 with no result.
        assertEquals(asList(112), results);
        ctrl.onAdEcpm(2, info("150"));
        // The next show at 150 sends 112, then 115 for the limit.
        assertEquals(asList(112, 112, 115), results);
        ctrl.intersEcpm = -1;
        // A negative floor sends nothing even at 150.
        ctrl.onAdEcpm(2, info("150"));
        assertEquals(asList(112, 112, 115), results);
    }

    @Test
    public void videoShowsSend113AndOnce116AtTheLimitWithCountsKeptAcrossStarts() throws Exception {
        // Code 3 stands for video shows: "50" is counted with no result, and "100" at the floor
        // sends 113.
        ctrl.videoEcpm = 100;
        ctrl.videoShowLimit = 3;
        ctrl.onAdEcpm(3, info("50"));
        ctrl.onAdEcpm(3, info("100"));
        assertEquals(asList(113), results);

        setUp(); // the next start keeps the stored counts
        results.clear();
        ctrl.onAdEcpm(3, info("150"));
        // The third counted show reaches the limit of 3 and sends 116 after its 113.
        assertEquals(asList(113, 116), results);
        // The fourth show sends only 113, since 116 is sent once.
        ctrl.onAdEcpm(3, info("150"));
        ctrl.videoEcpm = -1;
        ctrl.onAdEcpm(3, info("150"));
        assertEquals(asList(113, 116, 113), results);
        // All five shows are stored, including the one under the -1 floor, which sent nothing.
        assertEquals(5, StoreUtils.getInt(activity, "video_show_num", 0));
    }

    @Test
    public void reportEcpmSetsFloorsAndLimitsFromThisPackagesEntryOnly() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        final String pkg = activity.getPackageName();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /ours includes this package's entry, /others has only another app's entry, and
        // /gone answers 404 with the same body.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            String entry = "{\"intersEcpm\":120,\"videoEcpm\":340,\"intersShowLimit\":3,\"videoShowLimit\":4}";
            byte[] body = ("{\"other.app\":{\"intersEcpm\":1}" + (path.equals("/ours") ? ",\"" + pkg + "\":" + entry : "")
                    + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(path.equals("/gone") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            ctrl.intersEcpm = ctrl.videoEcpm = ctrl.intersShowLimit = ctrl.videoShowLimit = -1;
            ctrl.loadConfig(params("SIGMOB_ECPM_CONTROL_URL", base + "/ours")); // switch off: no fetch
            ctrl.reportEcpm();
            ctrl.loadConfig(params("SIGMOB_EVENT_REPORT_ECPM", "true", "SIGMOB_ECPM_CONTROL_URL", base + "/ours"));
            ctrl.reportEcpm();
            assertTrue(waitUntil(() -> ctrl.videoShowLimit == 4));
            assertEquals(asList(120, 340, 3, 4), floors());
            // One hit shows that the first reportEcpm, with the switch off, made no request.
            assertEquals(1, hits.get());

            fetch(base + "/others", "no entry for " + pkg);
            fetch(base + "/gone", "HTTP 404");
            server.stop(0);
            fetch(base + "/ours", "fetch failed"); // nothing listens any more
            // None of the failed fetches changed the values set by the first one.
            assertEquals(asList(120, 340, 3, 4), floors());
        } finally {
            server.stop(0);
        }
    }

    private List<Integer> floors() {
        return asList(ctrl.intersEcpm, ctrl.videoEcpm, ctrl.intersShowLimit, ctrl.videoShowLimit);
    }

    /** Fetches the control file from url and waits for the callback's log line. */
    private void fetch(String url, String logged) throws Exception {
        // Clears the log so only lines from this fetch can match.
        ShadowLog.clear();
        ctrl.loadConfig(params("SIGMOB_EVENT_REPORT_ECPM", "true", "SIGMOB_ECPM_CONTROL_URL", url));
        ctrl.reportEcpm();
        assertTrue(logged, waitUntil(() -> ShadowLog.getLogsForTag("MARSDK-SigMobAdCtrl").stream()
                .anyMatch(item -> item.msg.contains(logged))));
    }

    /**
     * Takes keys and values in pairs, so it needs an even number of arguments; the app id is
     * always set.
     */
    private static SDKParams params(String... keysAndValues) {
        SDKParams params = new SDKParams().put("SIGMOB_AD_APP_ID", "app");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * An AdInfo whose eCPM is the given text, or null, with currency CNY and plugin "sigmob".
     */
    private static AdInfo info(String ecpm) {
        return new AdInfo("p", ecpm, "CNY", "sigmob", null);
    }

    private static View tagged(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static List<Integer> codes(InstType type) {
        List<Integer> codes = new ArrayList<>();
        for (MARSDK.AdResult result : MARSDK.getInstance().adResults) {
            if (result.event.instType == type) {
                codes.add(result.code);
            }
        }
        return codes;
    }

    /**
     * Only results 112 to 116 are recorded; every other host callback is left empty.
     */
    private class Host implements IMARSDKListener {
        @Override
        public void onResult(int code, String msg) {
            if (code >= 112 && code <= 116) {
                results.add(code);
            }
        }

        @Override
        public void onLoginResult(String result) {
        }

        @Override
        public void onSwitchAccount(String preUid) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onAuthResult(UToken token) {
        }

        @Override
        public void onRedeemResult(String result) {
        }

        @Override
        public void onPayResult(int code, String msg) {
        }
    }
}
