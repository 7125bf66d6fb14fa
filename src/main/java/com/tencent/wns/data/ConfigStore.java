/*
 * Wraps one private SharedPreferences file, fetched through AppContext on each call, so AppContext
 * must be initialized first. Getters return the stored value or the given default. Put and remove
 * only fill a new editor; nothing is stored until the caller applies or commits it.
 */
package com.tencent.wns.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.AppContext;

/**
 * The WNS service's own saved state (client and account protection, migration flags). Each put
 * returns the editor; the caller applies it.
 */
public final class ConfigStore {
    private static final String PREFS = "wns_service_store";

    private ConfigStore() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static SharedPreferences.Editor putString(String key, String value) {
        return prefs().edit().putString(key, value);
    }

    /**
     * Reading a key that was stored under another type, such as a string, throws
     * ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static SharedPreferences.Editor putInt(String key, int value) {
        return prefs().edit().putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static SharedPreferences.Editor remove(String key) {
        return prefs().edit().remove(key);
    }
}
