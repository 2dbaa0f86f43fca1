/*
 * Stand-in for the ad SDK's event tracker (stubs/): builds a PointEntityWind with the request's
 * and the item's fields, lets the caller add its own, and commits it.
 */
package com.velrilio.sdk.core;

import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.point.PointEntityWind;
import com.velrilio.sdk.strategy.AdItem;

public class EventTracker {

    public interface EventCallback {
        void onEvent(Object point);
    }

    public static void track(String event, WindMillAdRequest request, AdItem item, EventCallback callback) {
        PointEntityWind point = new PointEntityWind(event);
        if (request != null) {
            point.setPlacement_id(request.getPlacementId());
            point.setLoad_id(request.getLoadId());
        }
        if (item != null) {
            point.setChannel_id(String.valueOf(item.getChannelId()));
        }
        if (callback != null) {
            callback.onEvent(point);
        }
        point.commit();
    }

    public static void trackError(String event, final String position, WindMillAdRequest request, AdItem item,
                                  final int code, final String extCode, final String message, final EventCallback callback) {
        track(event, request, item, new EventCallback() {
            @Override
            public void onEvent(Object point) {
                PointEntityWind entity = (PointEntityWind) point;
                entity.setError_code(String.valueOf(code));
                entity.setError_message(position + ":" + extCode + ":" + message);
                if (callback != null) {
                    callback.onEvent(point);
                }
            }
        });
    }

    public static void trackEvent(String event, WindMillAdRequest request, EventCallback callback) {
        track(event, request, null, callback);
    }
}
