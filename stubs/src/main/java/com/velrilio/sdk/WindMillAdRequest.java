/*
 * Stand-in for the ad SDK's base ad request (stubs/).
 */
package com.velrilio.sdk;

import java.util.HashMap;
import java.util.Map;

public class WindMillAdRequest {
    public static final int AD_TYPE_REWARD = 1;
    public static final int AD_TYPE_SPLASH = 2;
    public static final int AD_TYPE_INTERSTITIAL = 4;
    public static final int AD_TYPE_NATIVE = 5;
    public static final int AD_TYPE_BANNER = 7;

    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private final int adType;
    private String loadId;

    public WindMillAdRequest(String placementId, String userId, Map<String, Object> options, int adType) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options != null ? options : new HashMap<String, Object>();
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public int getAdType() {
        return adType;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }
}
