package com.tencent.component.thirdpartypush.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Help to load meta-data in AndroidManifest.xml
 *
 */
public class PackageInfoHelper {
    private static final String TAG = "PackageInfoHelper";

    /**
     * Load String meta-data from current application's Manifest.xml
     *
     * @param context All meta-data is stored in <application>,
     * so any Context. For example we can try getApplicationInstance method.
     * @param key Meta-data tag
     * @param defaultValue Default value, return if no value in current Manifest.xml
     * @return If meta-data doesn't found, return defaultValue as result
     */
    public static String getMetaString(Context context, String key, String defaultValue) {
        Object result = null;
        if (context == null) {
            return defaultValue;
        }

        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // ApplicationInfo.metaData is null when the manifest declares no meta-data. The
            // NullPointerException that follows is caught below and turned into defaultValue.
            result = ai.metaData.get(key);
            // toString lets non-string values come back as text, so an integer meta-data value of
            // 100 is returned as "100".
            return result != null ? result.toString() : defaultValue;
        } catch (Exception e) {
            Log.w(TAG, "Get Meta string fail", e);
            return defaultValue;
        }
    }

    /**
     * Load int meta-data from current application's Manifest.xml
     *
     * @param context All meta-data is stored in <application>,
     * so any Context. For example we can try getApplicationInstance method.
     * @param key Meta-data tag
     * @param defaultValue Default value, return if no value in current Manifest.xml
     * @return If meta-data doesn't found, return defaultValue as result
     */
    public static int getMetaInt(Context context, String key, int defaultValue) {
        int result = 0;
        if (context == null) {
            return defaultValue;
        }

        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns defaultValue both when the key is absent and when the stored
            // value is not an Integer.
            result = ai.metaData.getInt(key, defaultValue);
            return result;
        } catch (Exception e) {
            Log.w(TAG, "Get Meta int fail", e);
            return defaultValue;
        }
    }

    /**
     * Load long meta-data from current application's Manifest.xml
     *
     * @return If meta-data doesn't found, return defaultValue as result
     */
    public static long getMetaLong(Context context, String key, int defaultValue) {
        long result = 0;
        if (context == null) {
            // The int default is widened to long, so the returned value always lies in the int
            // range.
            return defaultValue;
        }

        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            result = (value instanceof Integer || value instanceof Long) ? ((Number) value).longValue() : defaultValue;
            return result;
        } catch (Exception e) {
            Log.w(TAG, "Get Meta int fail", e);
            return defaultValue;
        }
    }
}
