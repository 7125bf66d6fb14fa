package com.tencent.wns.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Config values that the WNS server hands down (such as the country id), kept on the device.
 */
public final class WnsConfigStore {
    private static final String PREFS = "wns_config_store";

    private WnsConfigStore() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * A copy of every stored value.
     */
    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                config.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return config;
    }
}
