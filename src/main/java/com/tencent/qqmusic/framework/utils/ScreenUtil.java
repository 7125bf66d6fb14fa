/*
 * Converts between dp, px and sp using display densities read lazily from the application's
 * resources and cached in static fields, where 0 means not loaded yet. The DP_ constants are
 * computed when the class is initialized, so the application instance must exist the first time
 * this class is used.
 */
package com.tencent.qqmusic.framework.utils;

import android.content.Context;

import com.tencent.qqmusic.framework.MusicApplication;

public class ScreenUtil {

    private static float DENSITY = 0;
    private static float SCALED_DENSITY = 0;

    public static final int DP_2 = dpToPx(2);
    public static final int DP_5 = dpToPx(5);
    public static final int DP_9 = dpToPx(9);
    public static final int DP_10 = dpToPx(10);
    public static final int DP_15 = dpToPx(15);
    public static final int DP_21 = dpToPx(21);
    public static final int DP_34 = dpToPx(34);
    public static final int DP_92 = dpToPx(92);
    public static final int DP_150 = dpToPx(150);

    private static float getDensity() {
        if (DENSITY == 0) {
            DENSITY = MusicApplication.Companion.getInstance().getResources().getDisplayMetrics().density;
        }
        return DENSITY;
    }

    private static float getScaledDensity() {
        if (SCALED_DENSITY == 0) {
            SCALED_DENSITY = MusicApplication.Companion.getInstance().getResources().getDisplayMetrics().scaledDensity;
        }
        return SCALED_DENSITY;
    }

    public static int dpToPxInt(float dpValue) {
        return (int) dpToPxFloat(dpValue);
    }

    public static float dpToPxFloat(float dpValue) {
        // The added 0.5 makes the int cast in dpToPxInt round positive values to the nearest
        // pixel: at density 2.75, 5dp gives 13.75 + 0.5 = 14.25, which casts to 14.
        return dpValue * getDensity() + 0.5f;
    }

    public static int dpToPx(float dpValue) {
        return dpToPxInt(dpValue);
    }

    public static int pxToDpWithContext(Context context, float pxValue) {
        return (int) (pxValue / getDensity() + 0.5F);
    }

    public static int pxToDp(float pxValue) {
        return (int) (pxValue / getDensity() + 0.5F);
    }

    public static float pxToSp(Context context, float pxValue) {
        // Unlike the px-to-dp methods, the result stays a float with no rounding, and it divides
        // by scaledDensity, which includes the user's font scale.
        return pxValue / getScaledDensity();
    }
}
