package com.tencent.component.thirdpartypush.huaweipush;

import android.app.Application;

import com.huawei.android.hms.agent.a.a.e;
import com.tencent.component.thirdpartypush.PushGlobal;
import com.tencent.component.thirdpartypush.util.PushLog;

public class HuaweiPushManager {
    public static final String TAG = "HWPush";

    public static void init() {
        // Throws ClassCastException unless PushGlobal holds the Application. This runs before the
        // token request below.
        com.huawei.android.hms.agent.a.a((Application) PushGlobal.getContext());
        com.huawei.android.hms.agent.a.b.a(new e() {
            @Override
            public void a(int rst) {
                PushLog.info(HuaweiPushManager.TAG, "get token: end code=" + rst);
            }
        });
        PushLog.info(TAG, "init end");
    }

    public static void uninit() {
        com.huawei.android.hms.agent.a.a();
    }

}
