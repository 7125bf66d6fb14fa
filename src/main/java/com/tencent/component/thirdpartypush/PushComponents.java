/*
 * Holds the class names of the Huawei and Xiaomi SDK components as two groups and switches a whole
 * group on or off through PushComponentUtils. It uses the application Context from PushGlobal, so
 * PushGlobal.init must already have run. PushInjector calls these methods to set the groups to
 * match the detected device.
 */
package com.tencent.component.thirdpartypush;

import com.tencent.component.thirdpartypush.mipush.MiPushManager;
import com.tencent.component.thirdpartypush.util.PushComponentUtils;

public class PushComponents {

    /**
     * The names go to PushComponentUtils as plain strings, so a renamed or missing class here is
     * not caught at compile time.
     */
    public static final String[] HMS_SERVICES = new String[] {
            "com.huawei.hms.support.api.push.service.HmsMsgService",
            "com.huawei.updatesdk.service.deamon.download.DownloadService",
    };

    public static final String[] XIAOMI_SERVICES = new String[] {
            "com.xiaomi.push.service.XMPushService",
            "com.xiaomi.mipush.sdk.PushMessageHandler",
            "com.xiaomi.mipush.sdk.MessageHandleService",
            "com.xiaomi.push.service.receivers.PingReceiver",
            "com.tencent.component.thirdpartypush.mipush.MiPushReceiver",
    };

    /**
     * Disables the Xiaomi group. MiPushManager is uninitialized only when disableComponents
     * returns true.
     */
    public static void initXiaomiIfEnabled() {
        if (PushComponentUtils.disableComponents(PushGlobal.getContext(), XIAOMI_SERVICES)) {
            MiPushManager.uninit();
        }
    }

    public static void enableXiaomiComponents() {
        PushComponentUtils.setComponentsEnabled(PushGlobal.getContext(), XIAOMI_SERVICES);
    }

    public static void disableHmsComponents() {
        PushComponentUtils.disableComponents(PushGlobal.getContext(), HMS_SERVICES);
    }

    public static void enableHmsComponents() {
        PushComponentUtils.setComponentsEnabled(PushGlobal.getContext(), PushComponents.HMS_SERVICES);
    }
}
