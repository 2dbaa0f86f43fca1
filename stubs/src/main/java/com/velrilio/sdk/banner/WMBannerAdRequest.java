/*
 * Stand-in for the ad SDK's banner request (stubs/).
 */
package com.velrilio.sdk.banner;

import com.velrilio.sdk.WindMillAdRequest;

import java.util.Map;

public class WMBannerAdRequest extends WindMillAdRequest {

    public WMBannerAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options, AD_TYPE_BANNER);
    }
}
