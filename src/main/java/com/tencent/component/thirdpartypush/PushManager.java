/*
 * Starts and stops the vendor push SDKs. init starts at most one vendor, trying them in a fixed
 * order: Xiaomi, Huawei, Oppo, Vivo, Meizu. The Xiaomi and Huawei choices come from the type
 * PushInjector recorded and the rest from live device checks, and each vendor skipped is logged.
 * uninit instead tests each vendor on its own, so it can stop several, and it has no Meizu step.
 * The Xiaomi and Huawei wrappers also require PushInjector.isInjected, so PushInjector.inject must
 * run first or those two do nothing.
 */
package com.tencent.component.thirdpartypush;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import com.tencent.component.thirdpartypush.huaweipush.HuaweiPushManager;
import com.tencent.component.thirdpartypush.meizu.MeizuPushManager;
import com.tencent.component.thirdpartypush.mipush.MiPushManager;
import com.tencent.component.thirdpartypush.oppo.OppoPushManager;
import com.tencent.component.thirdpartypush.sdk.PushSdkType;
import com.tencent.component.thirdpartypush.util.ModelHelper;
import com.tencent.component.thirdpartypush.util.PushLog;
import com.tencent.component.thirdpartypush.vivo.VivoPushManager;

public class PushManager {
    public static final String TAG = "ThirdPartyPush";
    public static boolean inited = false;

    /**
     * These intent extra keys are written by PushSender and read by AbstractPushService.
     */
    public static final String EXTRA_TYPE = "push.type";
    public static final String EXTRA_DATA = "push.data";
    public static final String EXTRA_EVENT = "push.event";
    public static final String EXTRA_DISPLAY = "push.display";

    /**
     * Single-bit values. Only FLAG_1 and FLAG_2 are given a meaning in this code, as the event
     * codes below.
     */
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;
    public static final int FLAG_16 = 16;
    /**
     * These codes travel in EXTRA_EVENT. AbstractPushService sends 1 to onPushToken and 2 to
     * onPushNotification.
     */
    public static final int EVENT_TOKEN = FLAG_1;
    public static final int EVENT_NOTIFY = FLAG_2;

    /**
     * If inject never found a supported device, sdkType is null and the chain starts at the Oppo
     * check. Example: on an EMUI device where inject has run, sdkType is HUAWEI. The method logs
     * the Xiaomi skip, runs initHuawei and stops without checking Oppo, Vivo or Meizu.
     */
    public static void init() {
        if (PushInjector.sdkType == PushSdkType.MIUI) {
            PushManager.initMiui();
        } else {
            PushLog.info(PushManager.TAG, "init >>> xiaomi push unsupported, skip");
            if (PushInjector.sdkType == PushSdkType.HUAWEI) {
                PushManager.initHuawei();
            } else {
                PushLog.info(PushManager.TAG, "init >>> huawei push unsupported, skip");
                if (ModelHelper.isColorOsSupported()) {
                    PushManager.initOppo();
                } else {
                    PushLog.info(PushManager.TAG, "init >>> oppo push unsupported, skip");
                    if (VivoPushManager.isSupported()) {
                        PushLog.info(PushManager.TAG, "init vivo push");
                        VivoPushManager.enable();
                    } else {
                        PushLog.info(PushManager.TAG, "init >>> vivo push unsupported, skip");
                        // Meizu is detected by the Meizu SDK's own brand check and registered with
                        // the application Context.
                        if (MzSystemUtils.isBrandMeizu(PushGlobal.getContext())) {
                            PushLog.info(PushManager.TAG, "init meizu push");
                            MeizuPushManager.register(PushGlobal.getContext());
                        } else {
                            PushLog.info(PushManager.TAG, "init >>> meizu push unsupported, skip");
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses ModelHelper rather than PushInjector.sdkType, so every vendor whose check passes is
     * stopped. The Xiaomi and Huawei steps still only log if inject has not run.
     */
    public static void uninit() {
        if (ModelHelper.isXiaomiDevice()) {
            PushManager.uninitMiui();
        } else {
            PushLog.info(PushManager.TAG, "uninit >>>xiaomi push unsupported, skip");
        }
        if (ModelHelper.isEmuiOver3()) {
            PushManager.uninitHuawei();
        } else {
            PushLog.info(PushManager.TAG, "uninit >>>huawei push unsupported, skip");
        }
        if (ModelHelper.isColorOsSupported()) {
            PushManager.uninitOppo();
        } else {
            PushLog.info(PushManager.TAG, "uninit >>>oppo push unsupported, skip");
        }
        if (VivoPushManager.isSupported()) {
            VivoPushManager.disable();
        } else {
            PushLog.info(PushManager.TAG, "uninit >>>vivo push unsupported, skip");
        }
    }

    /**
     * The injected flag and the device are checked again, so direct calls from outside init are
     * gated too. On a Xiaomi device before inject, this only logs at debug level.
     */
    public static void initMiui() {
        if (PushInjector.isInjected() && ModelHelper.isXiaomiDevice()) {
            PushLog.info(TAG, "init miui push");
            MiPushManager.init();
        } else {
            PushLog.debug(TAG, "Lib not loaded or not xiaomi device, ignore init miui push");
        }
    }

    public static void uninitMiui() {
        if (PushInjector.isInjected() && ModelHelper.isXiaomiDevice()) {
            PushLog.info(TAG, "uninit miui push");
            MiPushManager.uninit();
        } else {
            PushLog.debug(TAG, "Lib not loaded or not xiaomi device, ignore uninit miui push");
        }
    }

    public static void initHuawei() {
        if (PushInjector.isInjected() && ModelHelper.isEmuiOver3()) {
            PushLog.info(TAG, "init huawei push");
            HuaweiPushManager.init();
        } else {
            PushLog.debug(TAG, "Lib not loaded or not huawei device, ignore init huawei push");
        }
    }

    public static void uninitHuawei() {
        if (PushInjector.isInjected() && ModelHelper.isEmuiOver3()) {
            PushLog.info(TAG, "uninit huawei push");
            HuaweiPushManager.uninit();
        } else {
            PushLog.debug(TAG, "Lib not loaded or not huawei device, ignore uninit huawei push");
        }
    }

    /**
     * Unlike the Xiaomi and Huawei wrappers, this has no gate. init and uninit call it only after
     * ModelHelper.isColorOsSupported passes.
     */
    public static void initOppo() {
        PushLog.info(TAG, "init oppo push");
        OppoPushManager.init();
    }

    public static void uninitOppo() {
        PushLog.info(TAG, "uninit oppo push");
        OppoPushManager.uninit();
    }
}
