/*
 * Stand-in for the ad SDK's native ad request (stubs/).
 */
package com.velrilio.sdk.natives;

import com.velrilio.sdk.WindMillAdRequest;

import java.util.Map;

public class WMNativeAdRequest extends WindMillAdRequest {
    private final int adCount;

    public WMNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        super(placementId, userId, options, AD_TYPE_NATIVE);
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }
}
