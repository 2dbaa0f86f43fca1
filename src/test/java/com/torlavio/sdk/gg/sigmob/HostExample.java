/*
 * Runs the host's whole ad flow once in Robolectric and prints every result the host receives. It
 * fills TestSupport's fake ad service with waterfalls and offers, serves an eCPM control file from
 * a local HTTP server, configures SigmobAdCtrl, waits for the floors, and then starts the SDK. It
 * then drives the splash activity and shows, clicks and closes each placement in turn, and
 * finishes with a shake gesture. printResults reads sdk.adResults from the index printed onward,
 * so each result is printed once, and it sets failed on codes 1005 or 1006, which the run asserts
 * at the end.
 */
package com.torlavio.sdk.gg.sigmob;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.sdk.base.utils.SensorValues;
import com.sigmob.sdk.base.utils.ShakeTwistDetector;
import com.sun.net.httpserver.HttpServer;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.gg.AdEvent.InstType;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.verify.UToken;
import com.velrilio.sdk.TestSupport;
import com.velrilio.sdk.banner.WMBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The start: does the host's part and prints every result the host receives. Run with
 * {@code mvn -q test -Dtest=HostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private final MARSDK sdk = MARSDK.getInstance();
    /**
     * Index of the next result in sdk.adResults to print; it only grows.
     */
    private int printed;
    /**
     * Sticky: once a failure code is seen it stays true until the final assertion.
     */
    private boolean failed;
    private HttpServer control;

    @After
    public void tearDown() {
        // The fake ad service is stopped first, then the control server if run got far enough to
        // start it.
        TestSupport.stop();
        if (control != null) {
            control.stop(0);
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = TestSupport.start();
        sdk.setSDKUserID("player-1");
        sdk.setSDKListener(new ResultPrinter());

        // The ad service: strategies for the splash and native placements, offers for every id.
        String[] nativeIds = {"splash", "native-banner", "native-big", "native-inters", "native-tmp", "lucency", "native-splash", "float-icon"};
        for (String id : nativeIds) {
            // Each id gets a waterfall with one channel whose network id is "net-" plus the id,
            // and the offer sits under that network id at price "1200".
            TestSupport.waterfall(id, TestSupport.channel(1, "csj", "net-" + id, "1200"));
            // Only the native-tmp offer is marked express; the others are not.
            TestSupport.offer("net-" + id, "1200").express = id.equals("native-tmp");
        }
        // Banner, interstitial and video get offers under their own ids with no waterfall; the
        // video offer plays for 3000 ms.
        TestSupport.offer("banner", "800");
        TestSupport.offer("inters", "1500");
        TestSupport.offer("video", "2500").playMillis = 3000;
        // The server must be running before the params are built, because its URL goes into them.
        String controlUrl = serveControlFile(activity.getPackageName());

        // With a splash start threshold of "1", this first initSdk already launches the splash.
        SDKParams params = new SDKParams().put("SIGMOB_AD_APP_ID", "app-1").put("SIGMOB_AD_SPLASH_POS_ID", "splash")
                .put("SIGMOB_AD_BANNER_POS_ID", "banner").put("SIGMOB_AD_INTERS_POS_ID", "inters")
                .put("SIGMOB_AD_VIDEO_POS_ID", "video").put("SIGMOB_AD_NATIVE_BANNER_POS_ID", "native-banner")
                .put("SIGMOB_AD_NATIVE_BIG_POS_ID", "native-big").put("SIGMOB_AD_NATIVE_INTERS_POS_ID", "native-inters")
                .put("SIGMOB_AD_NATIVE_TMP_INTERS_POS_ID", "native-tmp").put("SIGMOB_AD_NATIVE_LUCENCY_ID", "lucency")
                .put("SIGMOB_AD_NATIVE_SPLASH_ID", "native-splash").put("SIGMOB_AD_FLOAT_ICON_ID", "float-icon")
                .put("SIGMOB_AD_START_TIMES_SPLASH", "1").put("SIGMOB_EVENT_REPORT_ECPM", "true")
                .put("SIGMOB_ECPM_CONTROL_URL", controlUrl);
        SigmobAdCtrl ctrl = SigmobAdCtrl.getInstance();
        ctrl.loadConfig(params);
        ctrl.reportEcpm();
        // reportEcpm fetches in the background, and intersEcpm becomes 0 or more only once the
        // control file's values have been applied (1000 and 2000 here).
        TestSupport.waitUntil(() -> ctrl.intersEcpm >= 0);
        System.out.println("eCPM control: inters floor " + ctrl.intersEcpm + ", video floor " + ctrl.videoEcpm);
        ctrl.initSdk(activity);

        System.out.println("-- splash (and the loads initSdk started)");
        // Robolectric records the started activity without launching it, so the test builds
        // SplashAdActivity from the same intent.
        Intent splashIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity splash = Robolectric.buildActivity(SplashAdActivity.class, splashIntent).setup().get();
        // printResults always returns true, so it only prints results while the wait checks for
        // the close control.
        TestSupport.waitUntil(() -> printResults() && splash.getWindow().getDecorView().findViewWithTag("close") != null);
        splash.getWindow().getDecorView().findViewWithTag("close").performClick();
        TestSupport.waitUntil(() -> printResults() && splash.isFinishing());

        // Every placement that initSdk created must have finished loading before the show loop
        // starts.
        TestSupport.waitUntil(() -> printResults() && allLoaded(ctrl));
        for (InstType type : new InstType[]{InstType.banner, InstType.inters, InstType.intersVideo, InstType.video,
                InstType.nativeBanner, InstType.nativeBig, InstType.nativeInters, InstType.nativeTmpInters,
                InstType.nativeLucency, InstType.nativeSplash, InstType.floatIcon}) {
            System.out.println("-- " + type);
            AdInst ad = ctrl.getAd(type);
            ad.show();
            TestSupport.idle(100);
            if (type == InstType.video) {
                // The extra 3000 ms covers the video offer's play time, so the play ends before
                // the close.
                TestSupport.idle(3000);
            }
            click(activity, type);
            TestSupport.idle(100);
            // Only an ad that is still showing after the click is closed.
            if (ad.isShow) {
                close(activity, type, ad);
            }
            TestSupport.idle(100);
            printResults();
        }

        System.out.println("-- shake");
        shake(activity);
        assertFalse("an ad failed", failed);
    }

    /** The host's listener: prints each onResult. */
    private static class ResultPrinter implements IMARSDKListener {
        public void onLoginResult(String result) {
        }

        public void onSwitchAccount(String preUid) {
        }

        public void onLogout() {
        }

        public void onAuthResult(UToken token) {
        }

        public void onRedeemResult(String result) {
        }

        public void onPayResult(int code, String msg) {
        }

        public void onResult(int code, String msg) {
            System.out.println("onResult " + code + " " + msg);
        }
    }

    private boolean printResults() {
        while (printed < sdk.adResults.size()) {
            MARSDK.AdResult result = sdk.adResults.get(printed++);
            System.out.println("onAdResult " + result.code + " " + result.eventWhenReported);
            // 1005 and 1006 are treated as failures; any other code only prints.
            failed |= result.code == 1005 || result.code == 1006;
        }
        return true;
    }

    /**
     * Types that SigmobAdCtrl did not create give null and are skipped, so only created ads must
     * be LOADED.
     */
    private static boolean allLoaded(SigmobAdCtrl ctrl) {
        for (InstType type : InstType.values()) {
            AdInst ad = ctrl.getAd(type);
            if (ad != null && ad.getLoadState() != com.torlavio.sdk.gg.AdEvent.LoadState.LOADED) {
                return false;
            }
        }
        return true;
    }

    /** Taps the shown ad's content, the way a player would. */
    private static void click(Activity activity, InstType type) {
        View root = activity.getWindow().getDecorView();
        switch (type) {
            case banner: find(root, WMBannerView.class).performClick(); break;
            case inters: case intersVideo: case video: root.findViewWithTag("ad").performClick(); break;
            case nativeTmpInters: ((ViewGroup) view(activity, "ad_container")).getChildAt(0).performClick(); break;
            case nativeBanner: view(activity, "mar_banner_big_img").performClick(); break;
            case nativeBig: view(activity, "mar_paster_layout").performClick(); break;
            case nativeInters: view(activity, "mar_inters_big_img").performClick(); break;
            case nativeLucency: view(activity, "mar_lucency_linlay").performClick(); break;
            case nativeSplash: view(activity, "mar_splash_layout").performClick(); break;
            case floatIcon: view(activity, "mar_float_icon").performClick(); break;
            default: break;
        }
    }

    /** Closes the shown ad with its close control, or hides it as the host does. */
    private static void close(Activity activity, InstType type, AdInst ad) {
        View root = activity.getWindow().getDecorView();
        switch (type) {
            case inters: case intersVideo: case video: root.findViewWithTag("close").performClick(); break;
            case nativeTmpInters: view(activity, "xa_native_inters_template_close").performClick(); break;
            case nativeBanner: view(activity, "mar_banner_close").performClick(); break;
            case nativeBig: view(activity, "mar_paster_close").performClick(); break;
            case nativeInters: view(activity, "mar_inters_close").performClick(); break;
            case nativeSplash: view(activity, "mar_splash_close").performClick(); break;
            default: ad.hide(); break;
        }
    }

    private static View view(Activity activity, String idName) {
        // Resolves the id name in the app's own package at run time, since the layout ids are not
        // constants here.
        return activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /**
     * Depth-first search that checks a view before its children; it returns the first view of the
     * class, or null if there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Serves the eCPM control file on this machine and returns its address. */
    private String serveControlFile(String packageName) throws Exception {
        // The JSON has a single entry keyed by this app's package name, holding the floors and
        // show limits.
        final byte[] body = ("{\"" + packageName + "\": {\"intersEcpm\": 1000, \"videoEcpm\": 2000,"
                + " \"intersShowLimit\": 1, \"videoShowLimit\": 1}}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the returned URL reads the port that was
        // actually bound.
        control = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        control.createContext("/ecpm.json", exchange -> {
            // The length sent in the headers must match the body written next.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        control.start();
        return "http://127.0.0.1:" + control.getAddress().getPort() + "/ecpm.json";
    }

    /** Feeds the shake detector three strong accelerometer samples. */
    private static void shake(Activity activity) {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        ShakeTwistDetector detector = new ShakeTwistDetector();
        detector.start(activity, ShakeTwistDetector.GestureType.SHAKE, 2, new ShakeTwistDetector.GestureCallback() {
            @Override
            public void onStart(ShakeTwistDetector.GestureType type) {
                System.out.println("gesture start " + type);
            }

            @Override
            public void onEnd(ShakeTwistDetector.GestureType type, SensorValues value) {
                System.out.println("gesture end " + type + " x=" + value.x + " y=" + value.y + " z=" + value.z);
            }
        });
        for (int i = 0; i < 3; i++) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{20, 3, 9}).build());
        }
        detector.stop();
    }
}
