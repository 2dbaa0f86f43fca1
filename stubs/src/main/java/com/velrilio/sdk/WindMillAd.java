/*
 * Stand-in for the ad SDK's entry point (stubs/): started with an app id, it marks the SDK
 * initialised, holds the preset strategy settings and hands the privacy switches to
 * PrivacySettings.
 */
package com.velrilio.sdk;

import android.content.Context;
import android.util.Log;

import com.czhj.sdk.common.ClientMetadata;
import com.velrilio.sdk.splashcontrol.PrivacySettings;
import com.velrilio.sdk.utils.PreferenceStore;

import java.util.List;

public class WindMillAd {
    private static final WindMillAd instance = new WindMillAd();

    /** Names of the preset strategy assets ("placementId.pb"), null for none. */
    public List<String> presetStrategyFiles;
    /** Asset folder of the preset strategies. */
    public String presetStrategyPath;

    private String appId;
    private boolean debugEnable;

    public static WindMillAd sharedAds() {
        return instance;
    }

    public void setAdult(boolean adult) {
        PrivacySettings.getInstance().setAdult(adult);
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        PrivacySettings.getInstance().setPersonalized(on);
    }

    public void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public void startWithAppId(Context context, String appId) {
        this.appId = appId;
        ClientMetadata.getInstance().setContext(context);
        // Marks the SDK initialised, which lets a load use its preset strategy.
        PreferenceStore.getPreferences(context).edit().putString("init_status", "1").apply();
        if (debugEnable) {
            Log.d("WindMillAd", "started with app id " + appId);
        }
    }

    /** True once startWithAppId has run. */
    public boolean isInit() {
        return ClientMetadata.getInstance().getContext() != null;
    }
}
