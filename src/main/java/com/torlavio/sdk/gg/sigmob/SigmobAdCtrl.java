/*
 * Singleton controller that reads the Sigmob settings from SDK parameters, starts the WindMill
 * SDK, chooses the adapter class for each ad kind and turns shown-ad eCPM values into result
 * events. loadConfig has to run before initSdk, because initSdk passes appId to startWithAppId and
 * compares the stored launch count with splashStartTimes. initSdk may then open SplashAdActivity
 * through showSplash before it calls initAd. onAdEcpm keeps an in-memory count for type-2 events
 * and stored counters for type-3 events, and raises result codes when eCPM thresholds and show
 * limits are met. reportEcpm fetches a control file over HTTP and passes the response to
 * EcpmControlCallback.
 */
package com.torlavio.sdk.gg.sigmob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.gg.AdCtrl;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.sigmob.adapter.BannerAd;
import com.torlavio.sdk.gg.sigmob.adapter.BannerCacheAd;
import com.torlavio.sdk.gg.sigmob.adapter.CachedInterstitialAd;
import com.torlavio.sdk.gg.sigmob.adapter.CachedInterstitialVideoAd;
import com.torlavio.sdk.gg.sigmob.adapter.FloatIconAd;
import com.torlavio.sdk.gg.sigmob.adapter.InterstitialAd;
import com.torlavio.sdk.gg.sigmob.adapter.InterstitialVideoAd;
import com.torlavio.sdk.gg.sigmob.adapter.LucencyNativeAd;
import com.torlavio.sdk.gg.sigmob.adapter.NativeBannerAd;
import com.torlavio.sdk.gg.sigmob.adapter.NativeBigAd;
import com.torlavio.sdk.gg.sigmob.adapter.NativeInterstitialAd;
import com.torlavio.sdk.gg.sigmob.adapter.NativeTemplateInterstitialAd;
import com.torlavio.sdk.gg.sigmob.adapter.NativeSplashAd;
import com.torlavio.sdk.gg.sigmob.adapter.RewardAd;
import com.torlavio.sdk.gg.sigmob.adapter.RewardCacheAd;
import com.torlavio.sdk.utils.StoreUtils;
import com.mbridge.msdk.thrid.okhttp.OkHttpClient;
import com.mbridge.msdk.thrid.okhttp.Request;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.models.AdInfo;

public class SigmobAdCtrl extends AdCtrl {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same configuration and counters.
     */
    private static final SigmobAdCtrl instance = new SigmobAdCtrl();

    private String appId;
    private String splashPosId;

    private boolean nativeIntersShake = false;
    private boolean nativeSplashShake = false;
    private boolean reportEcpm;
    private boolean eventReport = false;
    private boolean compareMode = false;
    /**
     * Kept only when SIGMOB_ECPM_CONTROL_URL is absent from the parameters given to loadConfig.
     */
    private String ecpmControlUrl = "https://cdn.example/Android/AndroidControl/AndroidECPMcontrol.json";

    public static SigmobAdCtrl getInstance() {
        return instance;
    }

    /**
     * At -1 the thresholds are off, because onAdEcpm only compares when a threshold is zero or
     * more. A show limit of -1 behaves differently: for type 2, intersShowCount >= -1 always
     * holds, so event 115 would fire on every qualifying show; for type 3, numVideo is at least 1
     * and can never equal -1, so event 116 never fires.
     */
    int intersEcpm = -1;
    int videoEcpm = -1;
    int videoShowLimit = -1;
    int intersShowLimit = -1;

    /**
     * Held only in memory, so it starts again from zero on each process start. It is reset only
     * when event 115 fires.
     */
    private int intersShowCount = 0;

    public void onAdEcpm(int adEventType, AdInfo adInfo) {
        // adInfo must not be null. The raw string is compared with the thresholds without the
        // division by 100 used in SigmobAdInst, so "1500" is checked as 1500.
        String eCPM = adInfo.geteCPM();

        if (eCPM == null) {
            Log.e("MARSDK-SigMobAdCtrl", "adInfo.geteCPM() is null.");
            return;
        }
        // Throws NumberFormatException for a non-numeric string, and that exception reaches the
        // caller.
        double ecpm = Double.parseDouble(eCPM);

        Log.d("MARSDK-SigMobAdCtrl", "event:" + adEventType + "intersVideoECPM:" + intersEcpm + "videoECPM" + videoEcpm);

        if (adEventType == 2) {

            // Counts every type-2 call, even one below the threshold. For example, with intersEcpm
            // 1000 and intersShowLimit 3, eCPMs of 500, 1200 and 1500 give 112 on the second and
            // third calls, and 115 plus a reset on the third.
            intersShowCount = intersShowCount + 1;

            if (intersEcpm >= 0 && ecpm >= intersEcpm) {
                MARSDK.getInstance().onResult(112, "Sigmob_event_2");
                if (intersShowCount >= intersShowLimit) {
                    intersShowCount = 0;
                    MARSDK.getInstance().onResult(115, "Sigmob_event_10");
                }
            }
        }
        if (adEventType == 3) {
            // Both counters are stored through StoreUtils, so they carry over across launches, and
            // nothing here resets them.
            int numVideo = StoreUtils.getInt(MARSDK.getInstance().getContext(), "video_show_num", 0);
            int video_ipu_num = StoreUtils.getInt(MARSDK.getInstance().getContext(), "video_ipu_num", 0);
            numVideo = numVideo + 1;
            StoreUtils.putInt(MARSDK.getInstance().getContext(), "video_show_num", numVideo);
            if (videoEcpm >= 0 && ecpm >= videoEcpm) {
                video_ipu_num = video_ipu_num + 1;

                StoreUtils.putInt(MARSDK.getInstance().getContext(), "video_ipu_num", video_ipu_num);
                MARSDK.getInstance().onResult(113, "Sigmob_event_3");
            }


            // Uses equality, so this fires at most once per stored count. For example, with a
            // limit of 5 it fires on the fifth show only if at least one show so far has met
            // videoEcpm; if none has, it will not fire on a later show.
            if (numVideo == videoShowLimit && video_ipu_num >= 1) {
                MARSDK.getInstance().onResult(116, "Sigmob_event_11");
            }
        }

    }

    public void initSdk(Context context) {
        WindMillAd windMillAd = WindMillAd.sharedAds();
        windMillAd.setAdult(true);
        windMillAd.setPersonalizedAdvertisingOn(true);
        windMillAd.setDebugEnable(false);
        windMillAd.startWithAppId(context, appId);

        // The stored count rises by one on every call. With the default splashStartTimes of 0 the
        // splash shows on every launch; with 3 it first shows on the third launch.
        int currentStartTimes = StoreUtils.getInt(MARSDK.getInstance().getContext(), "start_times", 0) + 1;
        Log.d("MARSDK-SigMobAdCtrl", "init start_times:" + currentStartTimes + " splashStartTimes:" + splashStartTimes);
        if (currentStartTimes >= splashStartTimes) {
            showSplash();
        }
        // The new count is saved even when the splash is skipped or showSplash returns early.
        StoreUtils.putInt(MARSDK.getInstance().getContext(), "start_times", currentStartTimes);

        initAd();
    }

    /**
     * Each list is assigned only when its key holds a non-empty value. Otherwise the field keeps
     * whatever value it had before.
     */
    public void loadConfig(SDKParams sdkParams) {
        appId = sdkParams.getString("SIGMOB_AD_APP_ID");
        splashPosId = sdkParams.getString("SIGMOB_AD_SPLASH_POS_ID");
        String ids = sdkParams.getString("SIGMOB_AD_BANNER_POS_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            bannerIdList = ids.split(";");
        }
        ids = sdkParams.getString("SIGMOB_AD_INTERS_POS_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            intersIdList = ids.split(";");
        }
        ids = sdkParams.getString("SIGMOB_AD_INTERS_POS_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            intersVideoIdList = ids.split(";");
        }
        ids = sdkParams.getString("SIGMOB_AD_NATIVE_BANNER_POS_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            nativeBannerIdList = ids.split(";");
        }
        ids = sdkParams.getString("SIGMOB_AD_NATIVE_BIG_POS_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            nativeBigIdList = ids.split(";");
        }
        ids = sdkParams.getString("SIGMOB_AD_NATIVE_INTERS_POS_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            nativeIntersIdList = ids.split(";");
        }

        ids = sdkParams.getString("SIGMOB_AD_NATIVE_TMP_INTERS_POS_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            nativeTmpIntersIdList = ids.split(";");
        }

        ids = sdkParams.getString("SIGMOB_AD_VIDEO_POS_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            videoIdList = ids.split(";");
        }
        ids = sdkParams.getString("SIGMOB_AD_NATIVE_LUCENCY_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            nativeLucencyIdList = ids.split(";");
        }

        ids = sdkParams.getString("SIGMOB_AD_NATIVE_SPLASH_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            nativeSplashIdList = ids.split(";");
        }

        ids = sdkParams.getString("SIGMOB_AD_FLOAT_ICON_ID");
        if (ids == null || ids.compareTo("") == 0) {
        } else {
            floatIconIdList = ids.split(";");
        }

        // A missing key leaves the flag false, even if an earlier call to loadConfig had set it.
        nativeIntersShake = sdkParams.contains("SIGMOB_AD_NATIVE_INTERS_SHAKE") ? sdkParams.getBoolean("SIGMOB_AD_NATIVE_INTERS_SHAKE") : false;
        nativeSplashShake = sdkParams.contains("SIGMOB_AD_NATIVE_SPLASH_SHAKE") ? sdkParams.getBoolean("SIGMOB_AD_NATIVE_SPLASH_SHAKE") : false;

        reportEcpm = sdkParams.contains("SIGMOB_EVENT_REPORT_ECPM") ? sdkParams.getBoolean("SIGMOB_EVENT_REPORT_ECPM") : false;
        eventReport = sdkParams.contains("SIGMOB_AD_EVENT_REPORT") ? sdkParams.getBoolean("SIGMOB_AD_EVENT_REPORT") : false;
        compareMode = sdkParams.contains("SIGMOB_AD_COMPARE") ? sdkParams.getBoolean("SIGMOB_AD_COMPARE") : false;
        ecpmControlUrl = sdkParams.contains("SIGMOB_ECPM_CONTROL_URL") ? sdkParams.getString("SIGMOB_ECPM_CONTROL_URL") : ecpmControlUrl;

        // Defaults to "0". If the value is not an integer, the exception is logged and
        // splashStartTimes keeps its previous value.
        String splashStartTimesString = sdkParams.contains("SIGMOB_AD_START_TIMES_SPLASH") ? sdkParams.getString("SIGMOB_AD_START_TIMES_SPLASH") : "0";
        try {
            splashStartTimes = Integer.parseInt(splashStartTimesString);
        } catch (Exception e) {
            Log.e("MARSDK-SigMobAdCtrl", "splashStartTimes is string");
            e.printStackTrace();
        }
    }

    private int splashStartTimes = 0;

    /**
     * Does nothing when the SIGMOB_EVENT_REPORT_ECPM switch is off or the package name is empty.
     * Otherwise it builds a new OkHttpClient for each call and sends a GET to ecpmControlUrl.
     */
    public void reportEcpm() {

        if (!reportEcpm) {
            Log.d("MARSDK-SigMobAdCtrl", "openReportECPM switch not open");
            return;
        }
        final String pkgName = MARSDK.getInstance().getContext().getPackageName();

        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(ecpmControlUrl)
                .get()
                .build();
        // enqueue runs the request asynchronously, so this method returns before any response
        // arrives. The callback receives this controller and the package name.
        client.newCall(request).enqueue(new EcpmControlCallback(this, pkgName));
    }

    public String getSplashPosId() {
        return splashPosId;
    }

    public boolean isNativeIntersShake() {
        return nativeIntersShake;
    }

    public boolean isNativeSplashShake() {
        return nativeSplashShake;
    }

    /**
     * compareMode swaps in the cached variants for banner, inters, intersVideo and video only. Any
     * type not listed here returns null.
     */
    @Override
    protected AdInst genAd(AdEvent.InstType instType) {
        switch (instType) {
            case banner:
                if (compareMode) {
                    return new BannerCacheAd();
                }

                return new BannerAd();
            case nativeBanner:
                return new NativeBannerAd();
            case nativeBig:
                return new NativeBigAd();
            case inters:
                if (compareMode) {
                    return new CachedInterstitialAd();
                }

                return new InterstitialAd();
            case intersVideo:
                if (compareMode) {
                    return new CachedInterstitialVideoAd();
                }

                return new InterstitialVideoAd();
            case nativeInters:
                return new NativeInterstitialAd();
            case nativeTmpInters:
                return new NativeTemplateInterstitialAd();
            case video:
                if (compareMode) {
                    return new RewardCacheAd();
                }

                return new RewardAd();
            case nativeLucency:
                return new LucencyNativeAd();
            case nativeSplash:
                return new NativeSplashAd();
            case floatIcon:
                return new FloatIconAd();
            default:
                return null;
        }
    }

    @Override
    public void showSplash() {
        // Cleared before the empty-id check, so it ends up false even when no splash is shown.
        isInoutControllerPass = false;
        if (TextUtils.isEmpty(splashPosId)) {
            Log.d("MARSDK-SigMob", "showPlashAd failed. splashCodeID is empty");
            return;
        }
        Bundle bundle = new Bundle();

        bundle.putBoolean("gamestart", true);
        Intent intent = new Intent(MARSDK.getInstance().getContext(), SplashAdActivity.class);
        intent.putExtras(bundle);

        // Uses request code 1001 and the "gamestart" extra. The SDK context's result handler sees
        // this request code when the activity finishes.
        MARSDK.getInstance().getContext().startActivityForResult(intent, 1001);
    }

}
