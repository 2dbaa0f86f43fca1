/*
 * Runs the seven native ad types end to end under Robolectric. Each test registers a waterfall and
 * an offer for a placement, creates an AdInst, loads it against SigmobAdCtrl, and then shows,
 * clicks, closes or hides it in the host Activity. Assertions check three things: the result codes
 * MARSDK collects, which codes() drains and deduplicates so each check covers only events since
 * the last one; the views of the ad attached last under the content frame, found by resource name;
 * and messages logged under the MARSDK-AD tag. Reshow and splash countdown timing is driven by
 * advancing the main looper clock, while pacing and paused time use real sleeps. setUp must run
 * before any helper, because it creates the Activity and the strategy server the helpers use.
 */
package com.torlavio.sdk.gg.sigmob.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.sigmob.SigmobAdCtrl;
import com.velrilio.sdk.AdInventory;
import com.velrilio.sdk.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The seven native ad types, driven as the host drives an AdInst, loading through WMNativeAd. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    /**
     * The shared controller every ad is initialised against; tests also set its config and
     * position fields directly.
     */
    private final SigmobAdCtrl ctrl = SigmobAdCtrl.getInstance();

    @Before
    public void setUp() throws Exception {
        // Creates a fresh visible Activity, gives it to MARSDK and starts a new strategy server
        // with an empty inventory, closing any server left from before.
        TestSupport.start();
        // Each test starts from a config built from empty SDKParams; the shake test replaces it
        // again for each of its rounds.
        ctrl.loadConfig(new SDKParams());
    }

    @After
    public void tearDown() {
        // Only the strategy server is stopped here; the next start() replaces the Activity.
        TestSupport.stop();
    }

    /** A waterfall of one channel of this network name for the placement, and its offer. */
    private static AdInventory.Offer serve(String placementId, String network) {
        // The channel's network placement id, "net-" plus the placement, ties the waterfall to the
        // offer registered next under the same id: "nb-1" gives channel and offer "net-nb-1",
        // whose title becomes "Ad net-nb-1".
        TestSupport.waterfall(placementId, TestSupport.channel(1, network, "net-" + placementId, "100"));
        // The returned offer can still be changed before the load, so tests set desc, express,
        // patternType and similar fields on it.
        return TestSupport.offer("net-" + placementId, "1500");
    }

    /**
     * Inits with a single placement id, starts the load and pumps the main looper until the state
     * leaves LOADING, then returns the same instance for chaining. It does not check that the load
     * succeeded, so a failed load still reaches show().
     */
    private <T extends AdInst> T loaded(T inst, AdEvent.InstType type, String placementId) throws Exception {
        inst.init(type, new String[]{placementId}, ctrl);
        inst.load();
        // waitUntil gives up after about 5 s of real time (500 rounds of 10 ms), and the assert
        // turns a load that never settles into a test failure.
        assertTrue(TestSupport.waitUntil(() -> inst.getLoadState() != AdEvent.LoadState.LOADING));
        return inst;
    }

    /** The distinct result codes reported since the last call, in order. */
    private static List<Integer> codes() {
        // Keeps first-seen order but drops repeats: results 1001, 1003, 1001, 1002 give [1001,
        // 1003, 1002], so two loads in a row check as a single 1007.
        LinkedHashSet<Integer> codes = new LinkedHashSet<>();
        for (MARSDK.AdResult result : MARSDK.getInstance().adResults) {
            codes.add(result.code);
        }
        // Clearing limits the next call to results reported after this one. A code that no check
        // drains is carried into the next check.
        MARSDK.getInstance().adResults.clear();
        return new ArrayList<>(codes);
    }

    private static void assertCodes(Integer... expected) {
        // With no arguments this asserts that nothing was reported since the last drain.
        assertEquals(Arrays.asList(expected), codes());
    }

    /** Hiding removes the shown view and stops the reshow timer: only the hide's own 1002 comes. */
    private static void assertHideEndsTheReshow(AdInst ad) {
        // Captured before the hide so the detachment of that exact view can be checked.
        View shown = top();
        ad.hide();
        assertNull(shown.getParent());
        // 60 s spans two 30 s reshow periods, so any reshow would add 1001 to the codes.
        TestSupport.idle(60_000);
        assertCodes(1002);
    }

    /** The ad view added last to the host's content. */
    private static ViewGroup top() {
        ViewGroup content = TestSupport.activity.findViewById(android.R.id.content);
        // The ads add their views to the Activity's content frame, so the last child is the view
        // of the most recently shown ad.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static <V extends View> V view(String name) {
        Activity a = TestSupport.activity;
        // The id is resolved by name in the app package and searched only under top(), so views of
        // an older ad that is still attached are not found.
        return top().findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private static boolean animating(String name) {
        // A background that is not an AnimationDrawable throws ClassCastException, failing the
        // test instead of returning false.
        return ((AnimationDrawable) view(name).getBackground()).isRunning();
    }

    private static void assertMargins(float x, float y) {
        DisplayMetrics dm = new DisplayMetrics();
        TestSupport.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) top().getLayoutParams();
        // The expected margin is the screen size times the fraction, truncated by the int cast: a
        // width of 1080 and x of 0.5 give 540.
        assertEquals((int) (dm.widthPixels * x), params.leftMargin);
        assertEquals((int) (dm.heightPixels * y), params.topMargin);
    }

    private static boolean logged(String text) {
        // Only messages under this tag are searched, by substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MARSDK-AD")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void nativeBannerAndBigRenderClickAndClose() throws Exception {
        serve("nb-1", "csj").desc = "Desc";
        serve("big-1", "csj");
        AdInst banner = loaded(new NativeBannerAd(), AdEvent.InstType.nativeBanner, "nb-1");
        AdInst big = loaded(new NativeBigAd(), AdEvent.InstType.nativeBig, "big-1");
        // Both loads report 1007, and the set collapses the two into one.
        assertCodes(1007);
        String[][] ids = {{"mar_banner_streamer", "mar_banner_img", "mar_banner_close", "mar_banner_logo"},
                {"mar_paster_streamer", "mar_paster_img", "mar_paster_close", "mar_paster_logo"}};
        AdInst[] ads = {banner, big};
        for (int i = 0; i < 2; i++) {
            ads[i].show();
            assertCodes(1001);
            assertTrue(animating(ids[i][0]));
            // Only the banner offer has a desc, so only the banner's title and desc views are
            // checked.
            if (i == 0) {
                assertEquals("Ad net-nb-1", text("mar_banner_title"));
                assertEquals("Desc", text("mar_banner_desc"));
            }
            assertNotNull(((ImageView) view(ids[i][3])).getDrawable());
            view(ids[i][1]).performClick();
            assertCodes(1003);
            ViewGroup shown = top();
            view(ids[i][2]).performClick();
            // Close reports 1002 and sets the view to GONE but leaves it attached; the next show
            // detaches it, as the following lines check.
            assertCodes(1002);
            assertEquals(View.GONE, shown.getVisibility());
            ads[i].show();
            assertNull(shown.getParent());
        }
    }

    @Test
    public void nativeInterstitialRendersAndAClickHides() throws Exception {
        AdInventory.Offer offer = serve("ni-1", "csj");
        offer.patternType = 4;
        AdInst ad = loaded(new NativeInterstitialAd(), AdEvent.InstType.nativeInters, "ni-1");
        ad.show();
        // The show's 1001 follows the load's 1007 because no check drained the codes in between.
        assertCodes(1007, 1001);
        assertEquals("Ad net-ni-1", text("mar_inters_title"));
        assertTrue(animating("mar_inters_btn_bg"));
        assertNotNull(((ImageView) view("mar_inters_big_img")).getDrawable());
        assertEquals(1, ((ViewGroup) view("mar_inters_custom_container")).getChildCount());
        assertEquals(View.GONE, view("mar_inters_shake").getVisibility());
        assertTrue(view("mar_inters_close").isClickable());
        view("mar_inters_close").performClick();
        assertCodes(1002);
        ViewGroup first = top();
        // This show's 1001 is not drained until the click below, so it leads that list, followed
        // by the click and the hide that close_vm reports.
        ad.show();
        assertNull(first.getParent());
        ViewGroup shown = top();
        view("mar_inters_close_vm").performClick();
        assertCodes(1001, 1003, 1002);
        assertEquals(View.GONE, shown.getVisibility());
    }

    @Test
    public void pacingDecidesWhetherTheCloseViewIsClickable() throws Exception {
        serve("ni-2", "csj");
        AdInst ad = loaded(new NativeInterstitialAd(), AdEvent.InstType.nativeInters, "ni-2");
        // start at the 1st show, then every 2nd show at least 3 s apart, at most 2 times
        MggControl.getInstance().setNativeIntersPacing(1, 1, 3000, 2);
        List<Boolean> clickable = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            if (i == 6) {
                // The wait is a real sleep, not a looper advance, so more than 3000 ms of
                // wall-clock time passes before the 6th show.
                Thread.sleep(3100);
            }
            ad.show();
            clickable.add(view("mar_inters_close").isClickable());
            // Hiding after each show leaves only the new view for the next lookup.
            ad.hide();
        }
        // start, interval, then too soon after the start (3 times), paced after the wait, interval
        assertEquals(Arrays.asList(false, true, true, true, true, false, true), clickable);
    }

    @Test
    public void shakeHintNeedsItsSwitchAndACsjOrGdtNetwork() throws Exception {
        serve("ni-gdt", "gdt");
        serve("ni-ks", "ks");
        serve("ns-csj", "csj");
        AdInst gdt = loaded(new NativeInterstitialAd(), AdEvent.InstType.nativeInters, "ni-gdt");
        AdInst other = loaded(new NativeInterstitialAd(), AdEvent.InstType.nativeInters, "ni-ks");
        AdInst splash = loaded(new NativeSplashAd(), AdEvent.InstType.nativeSplash, "ns-csj");
        // Row c is the round whose switch is set, column i the ad: under the interstitial switch
        // only the gdt interstitial shows the hint, under the splash switch only the csj splash,
        // and the ks ad never does.
        boolean[][] expected = {{true, false, false}, {false, false, true}};
        String[] switches = {"SIGMOB_AD_NATIVE_INTERS_SHAKE", "SIGMOB_AD_NATIVE_SPLASH_SHAKE"};
        for (int c = 0; c < 2; c++) {
            // Each round replaces the whole config, so in the second round the interstitial switch
            // is off.
            ctrl.loadConfig(new SDKParams().put(switches[c], "true"));
            AdInst[] ads = {gdt, other, splash};
            for (int i = 0; i < 3; i++) {
                ads[i].show();
                // The splash layout is checked through the same mar_inters_shake id.
                assertEquals(expected[c][i], view("mar_inters_shake").getVisibility() == View.VISIBLE);
                ads[i].hide();
            }
        }
    }

    @Test
    public void templateInterstitialShowsTheExpressViewAndCloses() throws Exception {
        serve("tmp-1", "csj").express = true;
        AdInst ad = loaded(new NativeTemplateInterstitialAd(), AdEvent.InstType.nativeTmpInters, "tmp-1");
        assertCodes(1007);
        ad.show();
        assertCodes(1001);
        ViewGroup slot = view("ad_container");
        assertEquals(1, slot.getChildCount());
        // The express view placed in the slot carries a descendant tagged "dislike".
        assertNotNull(slot.getChildAt(0).findViewWithTag("dislike"));
        slot.getChildAt(0).performClick();
        assertCodes(1003);
        ViewGroup root = top();
        view("xa_native_inters_template_close").performClick();
        assertCodes(1002);
        assertEquals(View.GONE, root.getVisibility());
        // Close hides the root and also empties the slot; the next show attaches a new visible
        // root and detaches this one.
        assertEquals(0, slot.getChildCount());
        ad.show();
        assertCodes(1001);
        assertEquals(View.VISIBLE, top().getVisibility());
        assertNull(root.getParent());
    }

    @Test
    public void lucencyShowsAtItsPositionAndReshowsEvery30s() throws Exception {
        serve("lu-1", "csj");
        // Fractions of the screen width and height, set before the load and checked as margins by
        // assertMargins.
        ctrl.lucencyPosX = 0.1f;
        ctrl.lucencyPosY = 0.2f;
        AdInst ad = loaded(new LucencyNativeAd(), AdEvent.InstType.nativeLucency, "lu-1");
        ad.show();
        assertCodes(1007, 1001);
        assertMargins(0.1f, 0.2f);
        // 30 s after the show the ad reshows, reported as 1002 followed by 1001.
        TestSupport.idle(30_000);
        assertCodes(1002, 1001);
        // The close comes at the moment of the reshow and reports nothing; the next reshow still
        // comes 30 s later, since 29 s give no codes and the 30th second gives 1002 and 1001 with
        // the view visible again.
        view("mar_lucency_close").performClick();
        assertEquals(View.GONE, top().getVisibility());
        TestSupport.idle(29_000);
        assertCodes();
        TestSupport.idle(1_000);
        assertCodes(1002, 1001);
        assertEquals(View.VISIBLE, top().getVisibility());
        // A click on the image reports 1003 and also hides the view until the next reshow.
        view("mar_lucency_img").performClick();
        assertCodes(1003);
        assertEquals(View.GONE, top().getVisibility());
        TestSupport.idle(30_000);
        assertCodes(1002, 1001);
        assertHideEndsTheReshow(ad);
    }

    @Test
    public void nativeSplashRendersTheAppAndTheAdAndAClickHides() throws Exception {
        serve("ns-1", "csj").ctaText = "Install";
        Activity a = TestSupport.activity;
        // The version is set before the load, and the splash shows "1.2.3".
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionName = "1.2.3";
        AdInst ad = loaded(new NativeSplashAd(), AdEvent.InstType.nativeSplash, "ns-1");
        ad.show();
        assertCodes(1007, 1001);
        assertNotNull(view("mar_splash_icon").getBackground());
        assertEquals("Sigmob plug-in", text("mar_splash_name"));
        assertEquals("1.2.3", text("mar_splash_version"));
        assertEquals("Ad net-ns-1", text("mar_splash_title"));
        assertEquals("Install", text("mar_splash_btn"));
        assertTrue(animating("mar_splash_btn"));
        TestSupport.idle(1000);
        // After one second of looper time the skip label reads 4 s; it counts down by one each
        // second.
        assertEquals("跳过 4s", text("mar_splash_close"));
        View shown = top();
        // A click on the layout reports the click and then the hide, and detaches the view instead
        // of leaving it GONE.
        view("mar_splash_layout").performClick();
        assertCodes(1003, 1002);
        assertNull(shown.getParent());
        ad.show();
        shown = top();
        view("mar_splash_close").performClick();
        assertCodes(1001, 1002);
        assertNull(shown.getParent());
    }

    @Test
    public void splashCountdownEndsInHide() throws Exception {
        serve("ns-2", "csj");
        AdInst ad = loaded(new NativeSplashAd(), AdEvent.InstType.nativeSplash, "ns-2");
        ad.show();
        View shown = top();
        // Four seconds leave the label at 1 s; the fifth second ends the countdown with 1002 and
        // detaches the view.
        for (int i = 0; i < 4; i++) {
            TestSupport.idle(1000);
        }
        assertEquals("跳过 1s", text("mar_splash_close"));
        assertCodes(1007, 1001);
        TestSupport.idle(1000);
        assertCodes(1002);
        assertNull(shown.getParent());
        // A skip stops the countdown, so nothing more comes after the countdown's time.
        ad.show();
        view("mar_splash_close").performClick();
        assertCodes(1001, 1002);
        // 5 s covers a whole countdown, so any leftover timer would have reported something.
        TestSupport.idle(5000);
        assertCodes();
    }

    @Test
    public void floatIconShowsRefreshesAndBindsVideoAndDownload() throws Exception {
        AdInventory.Offer offer = serve("fi-1", "csj");
        offer.patternType = 4;
        offer.interactionType = 1;
        // With this offer, the one second of looper time below leads to the video start and
        // completion callbacks, which are checked through the log.
        offer.playMillis = 1000;
        ctrl.floatIconPosX = 0.5f;
        ctrl.floatIconPosY = 0.25f;
        AdInst ad = loaded(new FloatIconAd(), AdEvent.InstType.floatIcon, "fi-1");
        ad.show();
        assertCodes(1007, 1001);
        assertMargins(0.5f, 0.25f);
        assertEquals(1, ((ViewGroup) view("mar_icon_custom_container")).getChildCount());
        TestSupport.idle(1000);
        assertTrue(logged("onVideoStart") && logged("onVideoCompleted"));
        // The click reports 1003, logs a download callback and hides the icon until the reshow 30
        // s later.
        view("mar_float_icon").performClick();
        assertCodes(1003);
        assertTrue(logged("onDownloadActive"));
        assertEquals(View.GONE, top().getVisibility());
        TestSupport.idle(30_000);
        assertCodes(1002, 1001);
        ((ViewGroup) top()).getChildAt(0).performClick();
        assertEquals(View.GONE, top().getVisibility());
        assertCodes();
        // After switching to landscape, the next reshow places the icon at margins 0 and 0 rather
        // than at the 0.5 and 0.25 fractions.
        RuntimeEnvironment.setQualifiers("+land");
        TestSupport.idle(30_000);
        assertCodes(1002, 1001);
        assertEquals(View.VISIBLE, top().getVisibility());
        assertMargins(0, 0);
        assertHideEndsTheReshow(ad);
    }

    @Test
    public void reshowTimerIsHeldWhileTheActivityIsPaused() throws Exception {
        // Built through a controller so it can be paused and resumed; it replaces
        // TestSupport.activity so top() and view() search it, and MARSDK gets it as context.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        TestSupport.activity = host.get();
        MARSDK.getInstance().setContext(host.get());
        serve("lu-2", "csj");
        serve("fi-2", "csj");
        AdInst lucency = loaded(new LucencyNativeAd(), AdEvent.InstType.nativeLucency, "lu-2");
        AdInst icon = loaded(new FloatIconAd(), AdEvent.InstType.floatIcon, "fi-2");
        lucency.show();
        icon.show();
        assertCodes(1007, 1001);
        // 10 s into the 30 s period before the pause.
        TestSupport.idle(10_000);
        host.pause();
        // 60 s of looper time while paused bring no reshow.
        TestSupport.idle(60_000);
        Thread.sleep(1500); // time away, on the wall clock the timers read, does not count
        assertCodes();
        host.resume();
        TestSupport.idle(29_000);
        assertCodes();
        // 10 s before the pause plus 29 s after it would pass 30, yet the reshow comes only at the
        // 30th second after the resume, so the period restarts at the resume.
        TestSupport.idle(1_000);
        Set<AdEvent.InstType> reshown = EnumSet.noneOf(AdEvent.InstType.class);
        // adResults is read before assertCodes clears it; both ads reshow at the same instant.
        for (MARSDK.AdResult result : MARSDK.getInstance().adResults) {
            reshown.add(result.event.instType);
        }
        assertEquals(EnumSet.of(AdEvent.InstType.nativeLucency, AdEvent.InstType.floatIcon), reshown);
        assertCodes(1002, 1001);
    }

    @Test
    public void expressAdsAreRefused() throws Exception {
        AdInst[] refusers = {new NativeBannerAd(), new NativeBigAd(), new NativeInterstitialAd(),
                new LucencyNativeAd(), new NativeSplashAd()};
        AdEvent.InstType[] types = {AdEvent.InstType.nativeBanner, AdEvent.InstType.nativeBig,
                AdEvent.InstType.nativeInters, AdEvent.InstType.nativeLucency, AdEvent.InstType.nativeSplash};
        for (int i = 0; i < refusers.length; i++) {
            serve("ex-" + i, "csj").express = true;
            loaded(refusers[i], types[i], "ex-" + i).show();
            // Each of these loads succeeds with 1007, but its show is refused with 1006.
            assertCodes(1007, 1006);
        }
        serve("ex-icon", "csj").express = true;
        loaded(new FloatIconAd(), AdEvent.InstType.floatIcon, "ex-icon");
        // The float icon already refuses an express offer at the load, reporting 1005, so it is
        // not shown.
        assertCodes(1005);
        // the template interstitial refuses the other kind: a self-rendered ad has no view of its own
        serve("ex-tmp", "csj");
        loaded(new NativeTemplateInterstitialAd(), AdEvent.InstType.nativeTmpInters, "ex-tmp").show();
        assertCodes(1007, 1006);
    }

    @Test
    public void noFillFailsTheLoadAndTheShow() throws Exception {
        AdInst[] ads = {new NativeBannerAd(), new NativeBigAd(), new NativeInterstitialAd(), new NativeTemplateInterstitialAd(),
                new LucencyNativeAd(), new NativeSplashAd(), new FloatIconAd()};
        AdEvent.InstType[] types = {AdEvent.InstType.nativeBanner, AdEvent.InstType.nativeBig,
                AdEvent.InstType.nativeInters, AdEvent.InstType.nativeTmpInters, AdEvent.InstType.nativeLucency,
                AdEvent.InstType.nativeSplash, AdEvent.InstType.floatIcon};
        for (int i = 0; i < ads.length; i++) {
            // Only the waterfall is registered, with no offer for "net-nf-" plus i, so each load
            // reports 1005 and the show after it reports 1006.
            TestSupport.waterfall("nf-" + i, TestSupport.channel(1, "csj", "net-nf-" + i, "100"));
            loaded(ads[i], types[i], "nf-" + i).show();
            assertCodes(1005, 1006);
        }
    }
}
