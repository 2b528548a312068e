// Stand-in for the host framework's SDKParams (com.ly.sdk is served by no registry): the channel settings the host hands the plug-in.
package com.ly.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, String> values = new HashMap<>();

    public SDKParams put(String key, String value) {
        values.put(key, value);
        return this;
    }

    /** null when the key is not set. */
    public Boolean getBoolean(String key) {
        String value = values.get(key);
        return value == null ? null : Boolean.valueOf(value);
    }
}
