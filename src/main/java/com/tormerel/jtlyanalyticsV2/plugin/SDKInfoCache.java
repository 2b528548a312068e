package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The common event properties (device, SDK, account and role values) that Point fills and
 * ThinkingData reads back by key.
 */
public class SDKInfoCache {

    private static final SDKInfoCache INSTANCE = new SDKInfoCache();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    private SDKInfoCache() {
    }

    public static SDKInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same across
     * launches.
     */
    public synchronized String getLocalUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jtly_analytics", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public String getValueByCache(Context context, String key) {
        return values.get(key);
    }

    /**
     * A null or empty value removes the key.
     */
    public void setValue(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void clearValue(String key) {
        values.remove(key);
    }
}
