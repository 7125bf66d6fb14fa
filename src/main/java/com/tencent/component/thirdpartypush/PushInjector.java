/*
 * Detects whether the device is Xiaomi or EMUI above version 3 and records the result for
 * PushManager. It also enables or disables the Xiaomi and Huawei component groups in
 * PushComponents to match. It runs from PushGlobal.init when guardian is set, and it must run
 * before PushManager.init, which reads sdkType and isInjected.
 */
package com.tencent.component.thirdpartypush;

import android.content.Context;

import com.tencent.component.thirdpartypush.sdk.PushSdkType;
import com.tencent.component.thirdpartypush.util.ModelHelper;
import com.tencent.component.thirdpartypush.util.PushComponentUtils;
import com.tencent.component.thirdpartypush.util.PushLog;

@Deprecated
public class PushInjector {
    private static String TAG = "LibInjector";
    /**
     * Package-private so that PushManager.init can branch on it. It stays null until a Xiaomi or
     * EMUI device is detected.
     */
    static PushSdkType sdkType;
    private static boolean injected;

    public static void inject(Context context) {
        inject(context, false);
    }

    public static void inject(Context context, boolean disableUpdate) {
        inject(context, disableUpdate, false);
    }

    public static void inject(Context context, boolean disableUpdate, boolean disablePushProcess) {
        PushSdkType sdkType;

        // Xiaomi is checked first, so a device that passes both checks is treated as MIUI.
        if (ModelHelper.isXiaomiDevice()) {
            sdkType = PushSdkType.MIUI;
        } else if (ModelHelper.isEmuiOver3()) {
            sdkType = PushSdkType.HUAWEI;
        } else {
            // On other devices both groups stay enabled and sdkType and injected are left as they
            // were. PushManager.init then skips Xiaomi and Huawei.
            PushLog.debug(TAG, "device not support, skip inject push sdk");

            PushComponents.enableXiaomiComponents();
            PushComponents.enableHmsComponents();

            // Unless disableUpdate is set, a call made inside the push process ends that process
            // with exit status 0. In any other process nothing happens.
            if (!disableUpdate) killPushProcessIfNeeded(context);

            return;
        }

        // This is the only place injected becomes true. PushManager requires it before Xiaomi or
        // Huawei init and uninit.
        PushInjector.sdkType = sdkType;
        PushInjector.injected = true;

        // On MIUI, initXiaomiIfEnabled disables the Xiaomi group and may uninitialize
        // MiPushManager, while the HMS group is enabled. On Huawei it is the other way round.
        if (sdkType == PushSdkType.MIUI) {
            PushComponents.initXiaomiIfEnabled();
            PushComponents.enableHmsComponents();
        } else if (sdkType == PushSdkType.HUAWEI) {
            PushComponents.disableHmsComponents();
            PushComponents.enableXiaomiComponents();
        } else {
            PushComponents.enableXiaomiComponents();
            PushComponents.enableHmsComponents();
        }

        // The current process name is logged because this can run in the push process as well as
        // in others.
        PushLog.info(TAG, String.format("inject sdk %s success: %s",
                sdkType.sdkName, PushComponentUtils.getCurrentProcessName(context)));
    }

    private static void killPushProcessIfNeeded(Context context) {
        if (PushComponentUtils.isPushProcess(context)) {
            PushLog.error(TAG, "exit push process");
            System.exit(0);
        }
    }

    /**
     * Once set, this stays true for the life of the process, since nothing resets it.
     */
    public static boolean isInjected() {
        return injected;
    }
}
