package com.tencent.component.thirdpartypush.mipush;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.component.thirdpartypush.PushGlobal;
import com.tencent.component.thirdpartypush.PushManager2;
import com.tencent.component.thirdpartypush.util.PackageInfoHelper;
import com.tencent.component.thirdpartypush.util.PushLog;
import com.xiaomi.mipush.sdk.i;
import com.xiaomi.mipush.sdk.j;

public class MiPushManager {
    public static final String TAG = "MiPush";
    public static final String APP_ID_KEY = "MIUI_APP_ID";
    public static final String APP_KEY_KEY = "MIUI_APP_KEY";

    public static void init() {
        Context context = PushGlobal.getContext();
        String appId = PackageInfoHelper.getMetaString(context, APP_ID_KEY, "");
        String appKey = PackageInfoHelper.getMetaString(context, APP_KEY_KEY, "");

        // Checked before the first character is dropped, so a one-character value passes here and
        // reaches j.a empty. A missing value stops init before any SDK call.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            PushLog.warn(TAG, String.format("can not get app id or app key [%s, %s]", appId, appKey));
            return;
        }
        // The flag controls only this log line; init continues either way.
        if (PushManager2.inited) {
            PushLog.debug(TAG, String.format("init miui push [%s, %s]", appId, appKey));
        }

        // Installed before j.a is called.
        i.a(PushGlobal.getContext(), new MiPushLogger());
        // the first character of each meta-data value is dropped
        j.a(context, appId.substring(1), "" + appKey.substring(1));
        PushLog.info(TAG, "init end");
    }

    public static void uninit() {
        j.g(PushGlobal.getContext());
        PushLog.info(TAG, "uninit end");
    }

    /**
     * currentTag is a single field, so the tag set last by a(String) is attached to every later
     * message.
     */
    static class MiPushLogger implements com.xiaomi.a.a.a.a {
        private static final String TAG = "MiPush:SDK";

        private String currentTag;

        @Override
        public void a(String tag) {
            currentTag = tag;
        }

        @Override
        public void b(String realMessage) {
            // Delegates with a null Throwable.
            a(realMessage, null);
        }

        @Override
        public void a(String realMessage, Throwable e) {
            PushLog.info(TAG, String.format("%s >>> %s", currentTag, realMessage), e);
        }

    }

}
