/*
 * Stand-in for the MMKV key-value store SDK: its native store can't be had here. It keeps the
 * calls the app makes at start (initialize, registerHandler): the root directory is created under
 * the app's files dir and the registered handler receives the store's log lines.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    private static String rootDir;
    private static MMKVHandler handler;

    /** Creates the store's root directory under the app's files dir and returns its path. */
    public static String initialize(Context context) {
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

    private static void log(MMKVLogLevel level, String func, String message) {
        MMKVHandler current = handler;
        if (current != null && current.wantLogRedirecting()) {
            current.mmkvLog(level, "MMKV.java", 0, func, message);
        }
    }
}
