/*
 * Stand-in for the host framework's plug-in parameters (stubs/): string values by key.
 */
package com.torlavio.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, String> values = new HashMap<>();

    public SDKParams put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.get(key));
    }
}
