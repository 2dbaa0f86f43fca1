/*
 * Banner, interstitial and rewarded AdInst objects are driven directly here, first alone and then
 * as compare-mode pools. make loads a config holding only the compare switch, creates the AdInst
 * through genAd, and sets mark to the current count of results, so codes and last see only what
 * happens after it. TestSupport offers stand in for fill, and an offer price of "1500" shows up as
 * an eCPM of 15.0. Loads finish during idle, so each test idles before it shows. results keeps the
 * host's onResult calls as "code:msg".
 */
package com.torlavio.sdk.gg.sigmob;

import static com.velrilio.sdk.TestSupport.idle;
import static com.velrilio.sdk.TestSupport.offer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.AdEvent.InstType;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.verify.UToken;
import com.velrilio.sdk.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Banner, interstitial and rewarded ads and the compare-mode pools, driven as the host drives them. */
@RunWith(RobolectricTestRunner.class)
public class PlacementAdsTest {
    /**
     * The four types that compare mode turns into SigmobAdLoader pools.
     */
    private static final InstType[] POOLS = {InstType.banner, InstType.inters, InstType.intersVideo, InstType.video};
    private final SigmobAdCtrl ctrl = SigmobAdCtrl.getInstance();
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    /**
     * Index into MARSDK's adResults where the current ad's results begin.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.start();
        MARSDK.getInstance().setSDKListener(new IMARSDKListener() {
            public void onLoginResult(String result) { }
            public void onSwitchAccount(String preUid) { }
            public void onLogout() { }
            public void onAuthResult(UToken token) { }
            public void onRedeemResult(String result) { }
            public void onPayResult(int code, String msg) { }
            public void onResult(int code, String msg) { results.add(code + ":" + msg); }
        });
        MARGgPlatform.getInstance().setNativeIntersFlag(false);
        // A negative floor sends no eCPM result, so onResult sees only what a test enables by
        // setting a floor.
        ctrl.intersEcpm = ctrl.videoEcpm = ctrl.intersShowLimit = ctrl.videoShowLimit = -1;
    }

    @After
    public void tearDown() {
        // The flag lives on a shared singleton, so it is reset again to keep it from reaching the
        // next test.
        MARGgPlatform.getInstance().setNativeIntersFlag(false);
        TestSupport.stop();
    }

    private AdInst make(InstType type, boolean compare, String ids) {
        ctrl.loadConfig(new SDKParams().put("SIGMOB_AD_COMPARE", String.valueOf(compare)));
        AdInst inst = ctrl.genAd(type);
        // Ids are split on ';', so "c1;c2" gives two candidates.
        inst.init(type, ids.split(";"), ctrl);
        mark = MARSDK.getInstance().adResults.size();
        return inst;
    }

    /** Codes reported for the type since the last make(). */
    private List<Integer> codes(InstType type) {
        List<Integer> codes = new ArrayList<>();
        List<MARSDK.AdResult> all = MARSDK.getInstance().adResults;
        // The sublist starts at mark, so results from earlier ads in the same test are left out.
        for (MARSDK.AdResult r : all.subList(mark, all.size())) {
            if (r.event.instType == type) {
                codes.add(r.code);
            }
        }
        return codes;
    }

    /**
     * Searches backward and stops at mark, so it returns the latest matching event for the current
     * ad or fails the test.
     */
    private AdEvent last(int code) {
        List<MARSDK.AdResult> all = MARSDK.getInstance().adResults;
        for (int i = all.size() - 1; i >= mark; i--) {
            if (all.get(i).code == code) {
                return all.get(i).event;
            }
        }
        throw new AssertionError("no result " + code);
    }

    private void tap(String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /** Ends the shown ad as a user does: hides a banner, closes a full-screen ad. */
    private void close(AdInst ad) {
        if (ad.instType == InstType.banner) {
            ad.hide();
        } else {
            tap("close");
        }
    }

    @Test
    public void bannerShowsAtTopReportsShowClickAndHides() {
        offer("ban", "1500");
        // With showPos 1 the banner box is placed at the top of the content view, at full width.
        ctrl.showPos = 1;
        AdInst ad = make(InstType.banner, false, "ban");
        ad.load();
        idle(0);
        ad.show();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // show adds the banner's box as the last child of the content view.
        ViewGroup box = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().width);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(15.0, last(AdEvent.SHOWN).ecpm, 0);
        box.getChildAt(0).performClick();
        ad.hide();
        // Hiding leaves the box attached but sets it to GONE.
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(Arrays.asList(AdEvent.LOADED, AdEvent.SHOWN, AdEvent.CLICKED, AdEvent.CLOSED), codes(InstType.banner));
    }

    @Test
    public void bannerKeepsTheShownViewWhileOthersReloadAndAnUnreadableEcpmGivesZero() {
        offer("plain", "n/a"); // not a number: the event's ecpm falls back to 0
        offer("c1", "1500");
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (String ids : new String[] {"plain", "c1;c2"}) {
            // The first round uses one id without compare mode; the second uses compare mode with
            // c2, which has no offer.
            AdInst ad = make(InstType.banner, ids.contains(";"), ids);
            ad.load();
            idle(0);
            // The count before show is the index of the box that show adds.
            int before = content.getChildCount();
            ad.show();
            // "n/a" gives 0, and c1's "1500" gives 15.0.
            assertEquals(ids.equals("plain") ? 0 : 15.0, last(AdEvent.SHOWN).ecpm, 0);
            ad.tick(); // c2, which failed, loads again
            idle(0);
            // After the reload the box still holds exactly one view, the ad that was shown.
            assertEquals(1, ((ViewGroup) content.getChildAt(before)).getChildCount());
            ad.hide();
        }
    }

    @Test
    public void interstitialsShowWhenReadyAndReportEcpmClickAndClose() {
        // A floor of 0 with a limit of 100 makes every show send 112 and never reach the limit.
        ctrl.intersEcpm = 0;
        ctrl.intersShowLimit = 100;
        for (InstType type : new InstType[] {InstType.inters, InstType.intersVideo}) {
            offer("int-" + type, "1500");
            AdInst ad = make(type, false, "int-" + type);
            // Showing before loading reports SHOW_FAILED, which is the first code in the list
            // checked below.
            ad.show();
            ad.load();
            idle(0);
            results.clear();
            ad.show();
            assertEquals(15.0, last(AdEvent.SHOWN).ecpm, 0);
            assertEquals(Arrays.asList("112:Sigmob_event_2"), results);
            tap("ad");
            tap("close");
            // Closing removes the ad's view, and the next show fails because a shown ad is no
            // longer ready.
            assertNull(activity.getWindow().getDecorView().findViewWithTag("ad"));
            ad.show();
            assertEquals(Arrays.asList(AdEvent.SHOW_FAILED, AdEvent.LOADED, AdEvent.SHOWN, AdEvent.CLICKED,
                    AdEvent.CLOSED, AdEvent.SHOW_FAILED), codes(type));
        }
        // "no-offer" has no fill, so the load fails and the show that follows fails too.
        AdInst ad = make(InstType.inters, false, "no-offer");
        ad.load();
        idle(0);
        ad.show();
        assertEquals(Arrays.asList(AdEvent.LOAD_FAILED, AdEvent.SHOW_FAILED), codes(InstType.inters));
    }

    @Test
    public void interstitialCloseShowsNativeInterstitialWhenFlagIsOn() throws Exception {
        offer("chain", "1500");
        ctrl.loadConfig(new SDKParams().put("SIGMOB_AD_APP_ID", "test-app").put("SIGMOB_AD_COMPARE", "false")
                .put("SIGMOB_AD_INTERS_POS_ID", "chain").put("SIGMOB_AD_NATIVE_INTERS_POS_ID", "native-chain")
                .put("SIGMOB_AD_START_TIMES_SPLASH", "1000000"));
        ctrl.initSdk(activity);
        final AdInst ad = ctrl.getAd(InstType.inters);
        assertTrue(TestSupport.waitUntil(() -> ad.getLoadState() == AdEvent.LoadState.LOADED));
        MARGgPlatform.getInstance().setNativeIntersFlag(true);
        ad.show();
        assertFalse(codes(InstType.nativeInters).contains(AdEvent.SHOW_FAILED));
        tap("close");
        // native-chain has no offer, so the native interstitial that the close triggers fails to
        // show; its SHOW_FAILED is how the test sees that the show was tried.
        assertTrue(codes(InstType.nativeInters).contains(AdEvent.SHOW_FAILED));
    }

    @Test
    public void rewardedPlayEndGivesRewardAndCloseSendsOne() {
        // A floor of 0 makes the show send 113; the play then runs its full 3000 ms, so the close
        // rewards with "1".
        ctrl.videoEcpm = 0;
        offer("rew", "1500").playMillis = 3000;
        AdInst ad = make(InstType.video, false, "rew");
        ad.load();
        idle(0);
        ad.show();
        assertEquals(15.0, last(AdEvent.SHOWN).ecpm, 0);
        idle(3000);
        tap("close");
        assertEquals(Arrays.asList("113:Sigmob_event_3", "100:1"), results);
        assertEquals("1", last(AdEvent.REWARD).msg);
        // shown already, so not ready: a show sends "0"
        mark = MARSDK.getInstance().adResults.size();
        // A shown video is no longer ready, so this show fails and the reward callback still sends
        // "0".
        ad.show();
        assertEquals("100:0", results.get(2));
        assertEquals(Arrays.asList(AdEvent.SHOW_FAILED, AdEvent.REWARD), codes(InstType.video).subList(0, 2));
    }

    @Test
    public void rewardedClosedEarlyOrLoadErrorSendsZero() {
        // The floor is -1 from setUp, so no 113 is sent. The close comes after 1000 of 3000 ms,
        // and the 5000 ms idle that follows checks that no late reward arrives.
        offer("rew", "1500").playMillis = 3000;
        AdInst ad = make(InstType.video, false, "rew");
        ad.load();
        idle(0);
        ad.show();
        idle(1000);
        tap("close");
        idle(5000);
        assertEquals(Arrays.asList("100:0"), results);
        assertEquals("0", last(AdEvent.REWARD).msg);
        AdInst bad = make(InstType.video, false, "no-offer");
        bad.load();
        idle(0);
        // A failed load also sends the reward result "0", once.
        assertEquals(Arrays.asList("100:0", "100:0"), results);
        assertEquals(AdEvent.LOAD_FAILED, (int) codes(InstType.video).get(0));
    }

    @Test
    public void poolsShowBestEcpmLaterWinsTieAndReloadShownOnTick() {
        for (InstType type : POOLS) {
            String p = type.name();
            offer(p + "1", "1000");
            offer(p + "2", "2000");
            offer(p + "3", "2000");
            // Prices 1000, 2000 and 2000 give eCPMs of 10, 20 and 20; of the tied pair, the later
            // candidate p3 is shown.
            AdInst ad = make(type, true, p + "1;" + p + "2;" + p + "3");
            assertTrue(ad instanceof SigmobAdLoader);
            ad.load();
            idle(0);
            ad.show();
            assertEquals(20.0, last(AdEvent.SHOWN).ecpm, 0);
            assertEquals(p + "3", ((SigmobAdInst) ad).adInfo.getPlacementId());
            close(ad);
            // Only the shown candidate reloads on tick, so it picks up the new price of 5000 and
            // shows at 50.0.
            offer(p + "3", "5000");
            ad.tick();
            idle(0);
            ad.show();
            assertEquals(p, 50.0, last(AdEvent.SHOWN).ecpm, 0);
            close(ad);
            // Across both loads the pool reports LOADED only once.
            assertEquals(p, 1, Collections.frequency(codes(type), AdEvent.LOADED));
        }
    }

    @Test
    public void poolReportsLoadFailureOnlyWhenAllCandidatesAreUnloaded() {
        for (InstType type : POOLS) {
            String p = type.name();
            offer(p + "slow", "1000").loadDelayMillis = 2000;
            // "none" has no offer and "slow" loads after 2000 ms, so no load failure may be
            // reported while slow is still pending.
            AdInst ad = make(type, true, p + "none;" + p + "slow");
            ad.load();
            idle(0);
            assertFalse(p, codes(type).contains(AdEvent.LOAD_FAILED));
            idle(2000);
            assertEquals(p, AdEvent.LoadState.LOADED, ad.getLoadState());
            ad = make(type, true, p + "x;" + p + "y");
            ad.load();
            idle(0);
            // With two candidates and no offers, the pool reports exactly one LOAD_FAILED, not one
            // per candidate.
            assertEquals(p, 1, Collections.frequency(codes(type), AdEvent.LOAD_FAILED));
        }
    }

    @Test
    public void rewardPoolSendsOneResultPerPlayWhileOtherEntriesFailToLoad() {
        offer("ra", "1000").playMillis = 3000;
        // rb has no offer, and the floor is -1 from setUp, so the only result expected is the
        // single reward result of the early close.
        AdInst ad = make(InstType.video, true, "ra;rb");
        ad.load();
        idle(0);
        ad.show();
        ad.tick(); // rb fails again during the play
        idle(1000);
        tap("close");
        assertEquals(Arrays.asList("100:0"), results);
    }

    @Test
    public void poolTickReloadsOnlyUnloadedCandidates() {
        for (InstType type : POOLS) {
            String p = type.name();
            offer(p + "a", "1000");
            offer(p + "c", "3000").loadDelayMillis = 5000;
            AdInst ad = make(type, true, p + "a;" + p + "b;" + p + "c");
            ad.load();
            idle(0);
            // a loaded, b failed, c still loading: only b may load again
            offer(p + "a", "9000");
            offer(p + "b", "2000");
            offer(p + "c", "4000").loadDelayMillis = 0;
            ad.tick();
            idle(0);
            ad.show();
            // a keeps its loaded 10.0 and c has not finished, so b's new 2000 gives the best eCPM
            // of 20.0.
            assertEquals(p, 20.0, last(AdEvent.SHOWN).ecpm, 0);
            close(ad);
        }
    }
}
