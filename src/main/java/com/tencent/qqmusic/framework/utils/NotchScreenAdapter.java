/*
 * Detects whether the screen has a notch or display cutout, adapts a window to draw into it, and
 * looks up the status-bar height. isNotchScreen runs vendor-specific probes once. Each probe is
 * gated by a DeviceBrand check and turns any failure into false. The verdict is stored in the
 * shared static notchState. checkNotchAboveApi27 can later raise that state to 1 from a view's
 * window insets, and setShortEdgesCutoutMode reads it before changing a window's cutout mode. Both
 * cached values are plain static fields with no locking.
 */
package com.tencent.qqmusic.framework.utils;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.blackkey.component.logging.Logger;
import com.tencent.qqmusic.framework.MusicApplication;
import com.tencent.qqmusic.module.common.device.DeviceBrand;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class NotchScreenAdapter {

    public static final String TAG = "NotchScreenAdapter";

    private static int notchState = -1; //-1未初始化 0非刘海屏 1刘海屏

    private static int statusBarHeight = -1;

    private static int cachedDisplayCutout = -1;
    private static int cachedNotchStatus = -1;

    public static boolean hasNotchScreen() {
        return isNotchScreen() && DeviceBrand.isVivo();
    }

    public static int getStatusBarHeight() {
        // A negative value means not resolved yet. If the resource id is 0 or the lookup throws,
        // the field stays -1, -1 is returned, and the lookup runs again on the next call.
        if (statusBarHeight < 0) {
            try {
                Resources resources = MusicApplication.Companion.getInstance().getResources();
                int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = MusicApplication.Companion.getInstance().getResources().getDimensionPixelSize(resourceId);
                    Logger.info(TAG, " [getStatusBarHeight] real " + statusBarHeight);
                }
            } catch (Exception e) {
                Logger.printException(TAG, e);
            }
        }
        return statusBarHeight;
    }

    /**
     * 是否是刘海屏
     */
    public static boolean isNotchScreen() {
        // Below API 19 the result is false and is not cached, so notchState is left untouched.
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }
        if (notchState == -1) {
            // The probes short-circuit in this order, so a later one runs only when every earlier
            // one returned false. Each probe returns false at once on a device brand it does not
            // cover.
            if (isVivoNotch() ||
                    isOppoNotch() ||
                    isXiaomiNotch() ||
                    isHuaweiNotch() ||
                    hasDisplayCutout()) {
                // The verdict is cached for the life of the process. Afterwards only
                // checkNotchAboveApi27 writes notchState, and it only ever writes 1.
                notchState = 1;
            } else {
                notchState = 0;
            }
        }
        return notchState == 1;
    }

    private static boolean isVivoNotch() {
        if (!DeviceBrand.isVivo()) {
            return false;
        }
        boolean ret = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            if (FtFeature == null) {
                return false;
            }
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            if (method == null) {
                return false;
            }
            if (method != null) {
                // The static method is invoked with a null receiver, the flag argument is passed
                // as given, and the Boolean result is unboxed. A missing class or method, or any
                // other failure, is logged and leaves ret false.
                ret = (Boolean) method.invoke(null, 0x00000008); // 验证是否是刘海
            }
        } catch (Exception e) {
            Logger.info(TAG, "[isVivoNotch] " + e);
        }
        return ret;
    }

    private static boolean isOppoNotch() {
        if (!DeviceBrand.isOppo()) {
            return false;
        }
        boolean hasNotch = false;
        try {
            hasNotch = MusicApplication.Companion.getInstance().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Logger.info(TAG, e.getMessage());
        }
        return hasNotch;
    }

    private static boolean isXiaomiNotch() {
        if (!DeviceBrand.isXiaomi()) {
            return false;
        }
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            if (SystemProperties == null) {
                return false;
            }
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            if (method == null) {
                return false;
            }
            if (method != null) {
                // getInt returns the supplied default 0 when the property is unset, so only a
                // value of exactly 1 counts as a notch; 0 and 2 both give false.
                int hasNotch = (Integer) method.invoke(null, "ro.miui.notch", 0);
                ret = 1 == hasNotch;
            }
        } catch (Exception e) {
            Logger.printException(TAG, e);
        }
        return ret;
    }

    private static boolean isHuaweiNotch() {
        if (!DeviceBrand.isHuawei()) {
            return false;
        }
        boolean ret = false;
        try {
            // The class is loaded through the application's class loader. Each kind of failure is
            // logged separately and leaves ret false.
            final Class cls = MusicApplication.Companion.getInstance().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            final Method getStatusBarHeight = cls.getMethod("hasNotchInScreen");
            ret = (Boolean) getStatusBarHeight.invoke(cls);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Logger.error(TAG, "hasNotchInScreen Exception");
        }
        return ret;
    }

    private static boolean hasDisplayCutout() {
        if (!DeviceBrand.isSamsung()) {
            return false;
        }
        try {
            final Resources resources = MusicApplication.Companion.getInstance().getResources();
            String cutoutOverlay = null;
            // A non-empty framework string for the built-in display cutout is taken as a cutout. A
            // missing resource leaves cutoutOverlay null, so the result is false.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            if (resourceId > 0) {
                cutoutOverlay = resources.getString(resourceId);
            }
            return cutoutOverlay != null && !TextUtils.isEmpty(cutoutOverlay);
        } catch (Exception e) {
            Logger.warn(TAG, "Can not update hasDisplayCutout. " + e.toString());
        }
        return false;
    }

    public static void checkNotchAboveApi27(View view) {
        if (Build.VERSION.SDK_INT < 27) {
            return;
        }
        // AboveApi27的刘海屏判断:检测WindowInsets中是否有刘海
        if (notchState == 1) {
            // Here notchState may still be -1 or 0. A miss below never writes 0, so this method
            // can only upgrade the state.
            return;
        }
        // getRootWindowInsets returns null while the view is not attached to a window, so this
        // check has an effect only after attachment.
        WindowInsets windowInsets = view.getRootWindowInsets();
        if (windowInsets == null) {
            return;
        }
        try {
            //使用反射检测是否有刘海
            Object pm = windowInsets.getClass().getDeclaredMethod("getDisplayCutout").invoke(windowInsets);
            // getDisplayCutout returns null when the window has no cutout. Only a non-null cutout
            // with at least one bounding rectangle marks the screen as notched.
            if (pm != null) {
                Object rects = Class.forName("android.view.DisplayCutout").getDeclaredMethod("getBoundingRects").invoke(pm);
                if (rects != null && ((List) rects).size() > 0) {
                    notchState = 1;
                    Logger.info(TAG, "checkNotchScreenAboveAPI27 true");
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "[checkNotchScreenAboveAPI27]: ", e);
        }
    }

    /**
     * 使界面延伸到刘海区域
     */
    public static void setShortEdgesCutoutMode(final Window window) {
        if (!isNotchScreen()) {
            return;
        }
        // 设置LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES属性可以使UI延伸绘制在刘海区域上
        if (Build.VERSION.SDK_INT >= 27) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The short-edges constant is read from the params class at runtime and copied
                // into layoutInDisplayCutoutMode. setAttributes must follow, because editing the
                // params object does not by itself reapply it to the window.
                Field shortEdges = lp.getClass().getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                int flag = shortEdges.getInt(lp);
                Field layoutInDisplayCutoutMode = lp.getClass().getDeclaredField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutMode.setInt(lp, flag);
                window.setAttributes(lp);
            } catch (Exception e) {
                Logger.info(TAG, "layoutInDisplayCutoutMode failed");
            }
        }
    }

}
