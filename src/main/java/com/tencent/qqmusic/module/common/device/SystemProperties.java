/*
 * Reads Android system properties by running the getprop command, and caches each answer by key in
 * a static map for the life of the process. It also returns the Android ID from secure settings.
 */
package com.tencent.qqmusic.module.common.device;

import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.common.io.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class SystemProperties {

    /**
     * Entries are never removed, so a property read once is not read again until the process
     * restarts.
     */
    private static HashMap<String, String> sCache = new HashMap<String, String>();

    public static String getAndroidId() {
        return Settings.Secure.getString(CommonExecutors.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Nullable
    public static String getSystemProperty(String key) {
        BufferedReader reader = null;
        Process process = null;
        try {
            // Empty keys skip the cache both here and when storing, so they always run getprop.
            if (!TextUtils.isEmpty(key) && sCache.containsKey(key)) {
                return sCache.get(key);
            }
        } catch (Exception uncaught) {
            // 读缓存失败时直接执行getprop
        }
        try {
            // Starts a "getprop <key>" process and reads only the first line of its output.
            process = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String value = reader.readLine();
            // No output is stored as "", so missing properties are cached too and are not probed
            // again.
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            if (!TextUtils.isEmpty(key)) {
                sCache.put(key, value);
            }
            return value;
        } catch (IOException e) {
            // 读取失败返回null
        } finally {
            // The reader is closed and the process destroyed on every exit from the lookup,
            // including an IOException.
            IoUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }

        // Reached only after an IOException; nothing was cached, so the next call runs getprop
        // again.
        return null;
    }

}
