/*
 * Stand-in for the ad SDK's registry of live adapters (stubs/).
 */
package com.velrilio.sdk.core;

import com.velrilio.sdk.custom.AdAdapter;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class AdapterRegistry {
    private static final AdapterRegistry instance = new AdapterRegistry();
    private final Set<AdAdapter> adapters = Collections.newSetFromMap(new IdentityHashMap<AdAdapter, Boolean>());

    public static AdapterRegistry getInstance() {
        return instance;
    }

    public synchronized void register(AdAdapter adapter) {
        if (adapter != null) {
            adapters.add(adapter);
        }
    }

    public synchronized void unregister(AdAdapter adapter) {
        if (adapter != null) {
            adapters.remove(adapter);
        }
    }
}
