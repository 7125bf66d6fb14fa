/*
 * Reports a string naming the ROM and its version. It is found by probing vendor system properties
 * on a background thread, started at most once per process by the first call to getRomInfo. Until
 * that finishes, callers get a placeholder. After it finishes, registered listeners are told to
 * call getRomInfo again.
 */
package com.tencent.qqmusic.module.common.device;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.common.CommonLog;
import com.tencent.qqmusic.module.common.function.Action1;
import com.tencent.qqmusic.module.common.listener.PendingListenerSet;

import java.util.concurrent.atomic.AtomicBoolean;

public class RomInfoManager {
    private static final String TAG = "RomInfoManager";

    private static final String UNKNOWN = "unknown";
    /**
     * "$UNKNOWN" is literal text and not a format slot, so the placeholder is
     * brand/manufacturer/$UNKNOWN; isUnknown spots it by equality, since "UNKNOWN" in capitals
     * does not contain "unknown".
     */
    private static final String UNKNOWN_ROM_INFO = String.format("%s/%s/$UNKNOWN", Build.BRAND, Build.MANUFACTURER);

    /**
     * getAndSet lets only the first caller submit the detection task, even when several threads
     * call at once.
     */
    private static final AtomicBoolean fetchStarted = new AtomicBoolean(false);
    /**
     * Volatile so the background write is seen by other threads without locking.
     */
    private static volatile String romInfo = null;

    // 发生变化时所有注册监听，方便其余使用romInfo的组建收到变更
    public static final PendingListenerSet<RomInfoListener> romListeners = new PendingListenerSet<>();

    /**
     * The callback carries no value; listeners read the new value through getRomInfo.
     */
    public interface RomInfoListener {
        void onRomInfoChanged();
    }


    // 后台异步触发
    public static String getRomInfo() {
        // After detection, romInfo is non-empty, because of the fallback below, so later calls
        // take this path unless the value is "fail".
        if (isValidInfo(romInfo)) {
            return romInfo;
        }
        // The flag is never reset, so detection runs once per process even if its result is the
        // placeholder.
        if (!fetchStarted.getAndSet(true)) {
            CommonExecutors.getCachePool().execute(new Runnable() {
                @Override
                public void run() {
                    // A reader may see an empty value for a moment before the fallback below, but
                    // isValidInfo rejects it and that reader gets the placeholder.
                    romInfo = detectRomInfo();
                    if (TextUtils.isEmpty(romInfo)) {
                        romInfo = UNKNOWN_ROM_INFO;
                    }
                    CommonLog.LOG.d(TAG, "[onRealRomInfoUpdate] " + romInfo);
                    // Listeners run on the worker thread, after romInfo holds its final value.
                    romListeners.forEachListener(new Action1<RomInfoListener>() {
                        @Override
                        public void call(RomInfoListener romInfoListener) {
                            romInfoListener.onRomInfoChanged();
                        }
                    });
                }
            });
        }

        // default
        return UNKNOWN_ROM_INFO;
    }

    // 耗时较多操作，需要工作在后台进行
    private static String detectRomInfo() {
        // Properties are checked in a fixed order and the first valid one decides the result; for
        // example, if ro.miui.ui.version.name is "V12", the result is "XiaoMi/MIUI/V12". Each
        // lookup may start a getprop process, which is why this runs off the caller's thread.
        String romInfo;
        if (isValidInfo(romInfo = SystemProperties.getSystemProperty("ro.miui.ui.version.name"))) {
            return "XiaoMi/MIUI/" + romInfo;

        } else if (isValidInfo(romInfo = SystemProperties.getSystemProperty("ro.build.version.emui"))) {
            return "HuaWei/EMOTION/" + romInfo;

        } else if (isValidInfo(SystemProperties.getSystemProperty("ro.lenovo.series"))) {
            // Lenovo is detected by one property but reported by another, which may come back
            // empty.
            return "Lenovo/VIBE/" + SystemProperties.getSystemProperty("ro.build.version.incremental");

        } else if (isValidInfo(romInfo = SystemProperties.getSystemProperty("ro.build.nubia.rom.name"))) {
            return "Zte/NUBIA/" + romInfo + "_" + SystemProperties.getSystemProperty("ro.build.nubia.rom.code");

        } else if (isValidInfo(SystemProperties.getSystemProperty("ro.meizu.product.model"))) {
            // Meizu is likewise detected by the model property and reported by the display id.
            return "Meizu/FLYME/" + SystemProperties.getSystemProperty("ro.build.display.id");

        } else if (isValidInfo(romInfo = SystemProperties.getSystemProperty("ro.build.version.opporom"))) {
            return "Oppo/COLOROS/" + romInfo;

        } else if (isValidInfo(romInfo = SystemProperties.getSystemProperty("ro.vivo.os.build.display.id"))) {
            return "vivo/FUNTOUCH/" + romInfo;

        } else if (isValidInfo(romInfo = SystemProperties.getSystemProperty("ro.aa.romver"))) {
            return "htc/" + romInfo + "/" + SystemProperties.getSystemProperty("ro.build.description");

        } else if (isValidInfo(romInfo = SystemProperties.getSystemProperty("ro.lewa.version"))) {
            return "tcl/" + romInfo + "/" + SystemProperties.getSystemProperty("ro.build.display.id");

        } else if (isValidInfo(romInfo = SystemProperties.getSystemProperty("ro.gn.gnromvernumber"))) {
            return "amigo/" + romInfo + "/" + SystemProperties.getSystemProperty("ro.build.display.id");

        } else if (isValidInfo(romInfo = SystemProperties.getSystemProperty("ro.build.tyd.kbstyle_version"))) {
            return "dido/" + romInfo;

        } else {
            // String concatenation turns a null property into the text "null" in this fallback.
            return Build.BRAND + "/" + SystemProperties.getSystemProperty("ro.build.fingerprint") + "/" + SystemProperties.getSystemProperty("ro.build.rom.id");

        }
    }


    /**
     * Besides empty text, the literal "fail" also counts as invalid.
     */
    public static boolean isValidInfo(String depInfo) {
        return !TextUtils.isEmpty(depInfo) && !"fail".equals(depInfo);
    }

    /**
     * True for empty text, for any text containing lowercase "unknown", or for exactly the
     * placeholder.
     */
    public static boolean isUnknown(String info) {
        return TextUtils.isEmpty(info) || info.contains(UNKNOWN) || UNKNOWN_ROM_INFO.equals(info);
    }
}
