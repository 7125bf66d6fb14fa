/*
 * Checks the running Android API level: below 19, above 14 (15 and up), and below 17.
 */
package com.tencent.kg.hippy.loader.util;

import android.os.Build;

public class SdkVersion {
    public static boolean isBeforeKitKat() {
        return Build.VERSION.SDK_INT < 19;
    }

    public static boolean isAfterApi14() {
        return Build.VERSION.SDK_INT > 14;
    }

    public static boolean isBeforeApi17() {
        return Build.VERSION.SDK_INT < 17;
    }
}
