/*
 * Converts between dp and pixels and reports screen size for the application context taken from
 * HippyGlobal at class load. Class initialization reads that context and computes the DP_
 * constants through dp2px, which caches the display density on its first call. It then captures
 * the display width and height. The size getters share those cached values and re-read the display
 * when the stored width exceeds the height, and screen height switches to the real display height
 * on tall screens.
 */
package com.tencent.kg.hippy.loader.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.kg.hippy.loader.HippyGlobal;

public final class ScreenUtils {
    private static float density;
    private static volatile boolean fullScreenChecked;
    private static volatile boolean tallScreen;
    /**
     * Must be non-null before this class is first used, because the DP_ constants and the static
     * block below dereference it.
     */
    private static Context appContext = HippyGlobal.context;
    public static final int DP_2 = dp2px(ScreenUtils.appContext, 2.0f);
    public static final int DP_5 = dp2px(ScreenUtils.appContext, 5.0f);
    public static final int DP_7 = dp2px(ScreenUtils.appContext, 7.0f);
    public static final int DP_8 = dp2px(ScreenUtils.appContext, 8.0f);
    public static final int DP_9 = dp2px(ScreenUtils.appContext, 9.0f);
    public static final int DP_10 = dp2px(ScreenUtils.appContext, 10.0f);
    public static final int DP_15 = dp2px(ScreenUtils.appContext, 15.0f);
    public static final int DP_21 = dp2px(ScreenUtils.appContext, 21.0f);
    public static final int DP_28 = dp2px(ScreenUtils.appContext, 28.0f);
    public static final int DP_30 = dp2px(ScreenUtils.appContext, 30.0f);
    public static final int DP_34 = dp2px(ScreenUtils.appContext, 34.0f);
    public static final int DP_38 = dp2px(ScreenUtils.appContext, 38.0f);
    public static final int DP_50 = dp2px(ScreenUtils.appContext, 50.0f);
    public static final int DP_52 = dp2px(ScreenUtils.appContext, 52.0f);
    public static final int DP_92 = dp2px(ScreenUtils.appContext, 92.0f);
    public static final int DP_140 = dp2px(ScreenUtils.appContext, 140.0f);
    public static final int DP_150 = dp2px(ScreenUtils.appContext, 150.0f);
    public static final int DP_225 = dp2px(ScreenUtils.appContext, 225.0f);
    public static final int DP_250 = dp2px(ScreenUtils.appContext, 250.0f);
    private static int screenWidth;
    private static int screenHeight;

    static {
        // Static initializers run in source order, so the DP_ constants above already exist when
        // this block runs; the 320x480 values are overwritten by the display's current size.
        screenWidth = 320;
        screenHeight = 480;
        WindowManager windowManager = (WindowManager) appContext.getSystemService("window");
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * The first density resolved is kept for the life of the process, so later calls ignore their
     * context argument; a null context falls back to the application context.
     */
    private static float computeDensity(Context context) {
        if (density == 0.0f) {
            if (context != null) {
                density = context.getResources().getDisplayMetrics().density;
            } else {
                density = appContext.getResources().getDisplayMetrics().density;
            }
        }
        return density;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Adding 0.5 before the cast rounds to nearest for non-negative values: 5 dp at density 2.75
     * is 13.75, plus 0.5 is 14.25, giving 14 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * computeDensity(context) + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * computeDensity(context) + 0.5f);
    }

    /**
     * Uses the same rounding in reverse: 100 px at density 2.75 is about 36.36, giving 36 dp.
     */
    public static int px2dp(Context context, float px) {
        return (int) (px / computeDensity(context) + 0.5f);
    }

    /**
     * Returns 0 only until the first conversion runs, which class initialization already performs.
     */
    public static float getDensity() {
        return density;
    }

    public static int getScreenWidth() {
        // A stored width larger than the height means the size was captured in landscape, so both
        // values are re-read; the result can still be landscape if the display is still rotated.
        if (screenWidth > screenHeight) {
            WindowManager windowManager = (WindowManager) appContext.getSystemService("window");
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        // On tall screens the height comes from getRealMetrics, which can include system
        // decoration areas left out of the default display height.
        if (!isTallScreen()) {
            return getDisplayHeight();
        }
        return getRealScreenHeight();
    }

    private static int getDisplayHeight() {
        if (screenWidth > screenHeight) {
            WindowManager windowManager = (WindowManager) appContext.getSystemService("window");
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
        return screenHeight;
    }

    /**
     * Reached only after isTallScreen has confirmed API 21 or higher, which covers the API 17
     * getRealMetrics call; falls back to the cached height when no window manager or display is
     * available.
     */
    @TargetApi(17)
    private static int getRealScreenHeight() {
        WindowManager windowManager = (WindowManager) appContext.getSystemService("window");
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            if (defaultDisplay == null) {
                return screenHeight;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(metrics);
            return metrics.heightPixels;
        }
        return screenHeight;
    }

    // A screen counts as tall when its real height is at least 1.97 times its width; the result is cached.
    private static boolean isTallScreen() {
        if (fullScreenChecked) {
            return tallScreen;
        }
        fullScreenChecked = true;
        tallScreen = false;
        if (Build.VERSION.SDK_INT < 21) {
            tallScreen = false;
            return tallScreen;
        }
        WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            // For example 1080x2160 gives 2.0 and counts as tall, while 1080x1920 gives about
            // 1.78; a landscape reading gives a ratio below 1 and is cached as not tall.
            if ((float) point.y / point.x >= 1.97f) {
                tallScreen = true;
            }
        }
        return tallScreen;
    }

    // Parses an "immersive.navigation=" or "immersive.full=" policy entry; a leading "-" excludes the listed package.
    private static boolean isImmersiveEnabled(String policy) {
        if (TextUtils.isEmpty(policy)) {
            return false;
        }
        String value;
        if (policy.startsWith("immersive.navigation=")) {
            // The substring offsets 21 and 15 are the lengths of the two prefixes.
            value = policy.substring(21);
        } else {
            if (!policy.startsWith("immersive.full=")) {
                return false;
            }
            value = policy.substring(15);
        }
        String[] parts = value.split(",");
        boolean enabled = false;
        // Entries are applied in order, so later matches override earlier ones: with "*,-a.b" the
        // wildcard enables the policy, then an app whose package is a.b is disabled again.
        for (String part : parts) {
            boolean startsWith = part.startsWith("-");
            boolean negated = true;
            if (startsWith) {
                part = part.substring(1);
            } else {
                negated = false;
            }
            if (!part.equals("app") && !part.equals("*")) {
                if (part.equals(appContext.getPackageName())) {
                    enabled = !negated;
                }
            } else {
                enabled = !negated;
            }
        }
        return enabled;
    }
}
