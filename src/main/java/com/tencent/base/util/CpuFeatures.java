/*
 * Reads a CPU feature bitmask from CpuDetector on first use, caches it in a static field, and
 * answers each flag query by masking the cached value.
 */
package com.tencent.base.util;

import com.tencent.component.utils.LogUtil;

public class CpuFeatures {
    public final static int FLAG_1 = 1;
    public final static int FLAG_2 = 2;
    public final static int FLAG_4 = 4;
    public final static int FLAG_8 = 8;

    private static final String TAG = "KaraNativeProperty";
    private static int cpuFlags = 0;

    // detected once and cached; 0 means not yet detected
    public static int getCpuFlags() {
        // A detector result of 0, or a thrown error, leaves the cache at 0, so detection and its
        // logging repeat on every later call.
        if (cpuFlags == 0) {
            int value = 0;
            try {
                value = detectCpuFlags();
            } catch (Throwable e) {
                LogUtil.e(TAG, e.getMessage());
            }
            cpuFlags = value;
            LogUtil.i(TAG, "the cpu info is:" + value);
        }
        return cpuFlags;
    }

    private static int detectCpuFlags() {
        long start = System.currentTimeMillis();
        int flags = CpuDetector.getFeatures();
        LogUtil.d(TAG, "" + (System.currentTimeMillis() - start));
        return flags;
    }

    public static boolean supportsFlag4() {
        return (getCpuFlags() & FLAG_4) != 0;
    }

    public static boolean supportsFlag2() {
        return (getCpuFlags() & FLAG_2) != 0;
    }

    public static boolean supportsFlag9() {
        // Addition binds tighter than &, so the mask is 9 and the result is true when either
        // FLAG_1 or FLAG_8 is set.
        return (getCpuFlags() & FLAG_1 + FLAG_8) != 0;
    }

    public static boolean supportsFlag8() {
        return (getCpuFlags() & FLAG_8) != 0;
    }
}
