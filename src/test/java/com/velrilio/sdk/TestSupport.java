package com.velrilio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torlavio.sdk.MARSDK;
import com.velrilio.sdk.models.Waterfall;
import com.velrilio.sdk.server.StrategyServer;
import com.velrilio.sdk.strategy.AdConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The stand-in set-up the tests share: a host Activity, the started SDK and the strategy server. */
public final class TestSupport {
    public static Activity activity;
    public static StrategyServer server;

    private TestSupport() {
    }

    /** A visible host Activity given to MARSDK, the SDK started, a strategy server, no offers. */
    public static Activity start() throws Exception {
        // Any server left by an earlier test is shut first, since the static field is about to be
        // overwritten.
        stop();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MARSDK.getInstance().setContext(activity);
        WindMillAd.sharedAds().startWithAppId(activity, "test-app");
        // Offers from an earlier test would otherwise fill this test's loads.
        AdInventory.clear();
        server = new StrategyServer().start();
        // Both strategy requests go to this test's server, so its registered waterfalls and
        // failures decide the loads.
        AdConfig.getInstance().setStrategyUrls(server.url("/first"), server.url("/next"));
        return activity;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static Waterfall.Channel.Builder channel(int channelId, String name, String networkPlacementId, String ecpm) {
        return new Waterfall.Channel.Builder().channel_id(channelId).name(name).placement_id(networkPlacementId).ecpm(ecpm);
    }

    /** Registers a waterfall of these channels (priority, all at once) for the placement. */
    public static void waterfall(String placementId, Waterfall.Channel.Builder... channels) {
        Waterfall.Builder builder = new Waterfall.Builder().strategy_type(0).strategy_expire_timestamp(300);
        for (Waterfall.Channel.Builder channel : channels) {
            builder.channels.add(channel.build());
        }
        // This needs start() to have run; after stop() the server is null.
        server.register(placementId, builder.build());
    }

    public static AdInventory.Offer offer(String id, String ecpm) {
        AdInventory.Offer offer = new AdInventory.Offer(ecpm);
        offer.title = "Ad " + id;
        // The offer is keyed by the network placement id that a channel's placement_id names, and
        // tests check its title "Ad <id>".
        AdInventory.register(id, offer);
        return offer;
    }

    /** Runs the main looper until the condition holds (true) or 5 s of real time pass (false). */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 10 ms sleep bound the wait at about 5 s of real time; the looper clock
        // does not move here.
        for (int i = 0; i < 500; i++) {
            // Runs only the tasks already due, so load delays and timeouts wait for idle(millis).
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Advances the main looper's clock. */
    public static void idle(long millis) {
        // Moves the clock forward and runs every task due by then; idle(0) runs only what is due
        // now.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
