/*
 * Connects the HMS agent and starts a push-token request; uninit tears the agent down again. init
 * needs PushGlobal's context to be an Application instance because it is cast before use, and the
 * token request here only logs its result code.
 */
package com.tencent.component.thirdpartypush.huaweipush;

import android.app.Application;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.tencent.component.thirdpartypush.PushGlobal;
import com.tencent.component.thirdpartypush.util.PushLog;

public class HuaweiPushManager {
    public static final String TAG = "HWPush";

    public static void init() {
        HMSAgent.init((Application) PushGlobal.getContext());
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                PushLog.info(HuaweiPushManager.TAG, "get token: end code=" + rst);
            }
        });
        PushLog.info(TAG, "init end");
    }

    public static void uninit() {
        HMSAgent.destroy();
    }

}
