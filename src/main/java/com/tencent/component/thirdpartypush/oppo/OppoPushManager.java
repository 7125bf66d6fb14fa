package com.tencent.component.thirdpartypush.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.tencent.component.thirdpartypush.PushGlobal;
import com.tencent.component.thirdpartypush.PushSender;
import com.tencent.component.thirdpartypush.util.PackageInfoHelper;
import com.tencent.component.thirdpartypush.util.PushLog;

/**
 * OPPO (ColorOS) push: registers with the app key and secret from the manifest meta-data and
 * forwards the register id as token type 4.
 */
public class OppoPushManager {
    public static final String TAG = "OppoPush";
    public static final String APP_KEY_KEY = "OPPO_APP_KEY";
    public static final String APP_SECRET_KEY = "OPPO_APP_SECRET";

    public static void init() {
        Context context = PushGlobal.getContext();
        String appKey = PackageInfoHelper.getMetaString(context, APP_KEY_KEY, "");
        String appSecret = PackageInfoHelper.getMetaString(context, APP_SECRET_KEY, "");
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            PushLog.warn(TAG, String.format("can not get app key or app secret [%s, %s]", appKey, appSecret));
            return;
        }
        PushManager.getInstance().register(context, appKey, appSecret, new PushCallback() {
            @Override
            public void onRegister(int code, String registerId) {
                PushLog.info(TAG, "onRegister >>> code=" + code + ", registerId=" + registerId);
                if (code == 0 && !TextUtils.isEmpty(registerId)) {
                    PushSender.sendToken(registerId, 4);
                }
            }

            @Override
            public void onUnRegister(int code) {
                PushLog.info(TAG, "onUnRegister >>> code=" + code);
            }
        });
        PushLog.info(TAG, "init end");
    }

    public static void uninit() {
        PushManager.getInstance().unRegister();
        PushLog.info(TAG, "uninit end");
    }
}
