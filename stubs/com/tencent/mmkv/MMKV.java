/*
 * Stand-in for the MMKV key-value store SDK: its native store can't be had here. initialize
 * creates the root directory under the app's files dir, the registered handler receives the
 * store's log lines, and the default store keeps its strings in the app's SharedPreferences.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {

    private static Context appContext;
    private static String rootDir;
    private static MMKVHandler handler;
    private static MMKV defaultStore;

    private final SharedPreferences values;

    private MMKV(SharedPreferences values) {
        this.values = values;
    }

    /** Creates the store's root directory under the app's files dir and returns its path. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        log(MMKVLogLevel.LevelInfo, "initialize", "root dir: " + rootDir);
        return rootDir;
    }

    /** Routes the store's log lines to the handler when it asks for them. */
    public static void registerHandler(MMKVHandler mmkvHandler) {
        handler = mmkvHandler;
        log(MMKVLogLevel.LevelInfo, "registerHandler", "handler registered, root dir: " + rootDir);
    }

    /** The store under the default id; initialize must have run. */
    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("MMKV.initialize has not been called");
        }
        if (defaultStore == null) {
            defaultStore = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultStore;
    }

    public boolean encode(String key, String value) {
        return values.edit().putString(key, value).commit();
    }

    public String decodeString(String key, String defaultValue) {
        return values.getString(key, defaultValue);
    }

    public void removeValueForKey(String key) {
        values.edit().remove(key).commit();
    }

    private static void log(MMKVLogLevel level, String func, String message) {
        MMKVHandler current = handler;
        if (current != null && current.wantLogRedirecting()) {
            current.mmkvLog(level, "MMKV.java", 0, func, message);
        }
    }
}
