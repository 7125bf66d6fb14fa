/*
 * Reports whether external storage is mounted by comparing its state to MEDIA_MOUNTED.
 */
package com.lordaren.device.internal.util;

import android.os.Environment;

public final class StorageUtils {
    private StorageUtils() {
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
