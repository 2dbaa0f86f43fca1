/*
 * Stand-in for the ad SDK's channel-to-adapter table (stubs/): channel ids 1 to 3 are served by
 * the stand-in network; an unknown channel has no adapter.
 */
package com.velrilio.sdk.core;

import com.velrilio.sdk.custom.InventoryAdapter;
import com.velrilio.sdk.strategy.AdItem;

import java.util.HashMap;
import java.util.Map;

public class AdapterNameResolver {
    private static final Map<Integer, String> adapters = new HashMap<>();

    static {
        for (int channelId = 1; channelId <= 3; channelId++) {
            adapters.put(channelId, InventoryAdapter.class.getName());
        }
    }

    public static String resolveAdapterName(AdItem item) {
        return item == null ? null : adapters.get(item.getChannelId());
    }
}
