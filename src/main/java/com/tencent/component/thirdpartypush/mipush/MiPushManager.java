package com.tencent.component.thirdpartypush.mipush;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.component.thirdpartypush.PushGlobal;
import com.tencent.component.thirdpartypush.PushManager;
import com.tencent.component.thirdpartypush.util.PackageInfoHelper;
import com.tencent.component.thirdpartypush.util.PushLog;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushManager {
    public static final String TAG = "MiPush";
    public static final String APP_ID_KEY = "MIUI_APP_ID";
    public static final String APP_KEY_KEY = "MIUI_APP_KEY";

    public static void init() {
        Context context = PushGlobal.getContext();
        String appId = PackageInfoHelper.getMetaString(context, APP_ID_KEY, "");
        String appKey = PackageInfoHelper.getMetaString(context, APP_KEY_KEY, "");

        // Checked before the first character is dropped, so a one-character value passes here and
        // reaches registerPush empty. A missing value stops init before any SDK call.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            PushLog.warn(TAG, String.format("can not get app id or app key [%s, %s]", appId, appKey));
            return;
        }
        // The flag controls only this log line; init continues either way.
        if (PushManager.inited) {
            PushLog.debug(TAG, String.format("init miui push [%s, %s]", appId, appKey));
        }

        // Installed before registerPush is called.
        Logger.setLogger(PushGlobal.getContext(), new MiPushLogger());
        // the first character of each meta-data value is dropped
        MiPushClient.registerPush(context, appId.substring(1), "" + appKey.substring(1));
        PushLog.info(TAG, "init end");
    }

    public static void uninit() {
        MiPushClient.unregisterPush(PushGlobal.getContext());
        PushLog.info(TAG, "uninit end");
    }

    /**
     * currentTag is a single field, so the tag set last by setTag is attached to every later
     * message.
     */
    static class MiPushLogger implements LoggerInterface {
        private static final String TAG = "MiPush:SDK";

        private String currentTag;

        @Override
        public void setTag(String tag) {
            currentTag = tag;
        }

        @Override
        public void log(String realMessage) {
            // Delegates with a null Throwable.
            log(realMessage, null);
        }

        @Override
        public void log(String realMessage, Throwable e) {
            PushLog.info(TAG, String.format("%s >>> %s", currentTag, realMessage), e);
        }

    }

}
