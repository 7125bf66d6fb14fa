/*
 * Registers with Meizu push only on Meizu-branded devices, reading the app id and key from
 * manifest meta-data. A push id the SDK already holds is forwarded at once with code 16. Otherwise
 * registration is started, and MeizuPushReceiver.onRegisterStatus forwards the resulting id with
 * the same code.
 */
package com.tencent.component.thirdpartypush.meizu;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tencent.component.thirdpartypush.PushSender;
import com.tencent.component.thirdpartypush.util.PackageInfoHelper;

public class MeizuPushManager {
    /**
     * Meta-data keys for the app credentials. A missing entry yields the empty-string default.
     */
    private static final String APP_ID_KEY = "MEIZU_APP_ID";
    private static final String APP_KEY_KEY = "MEIZU_APP_KEY";

    public static void register(Context context) {
        if (MzSystemUtils.isBrandMeizu(context)) {
            String pushId = PushManager.getPushId(context);
            // A null or empty id triggers registration. A non-empty one skips registration and is
            // sent directly as the token.
            if (TextUtils.isEmpty(pushId)) {
                PushManager.register(context
                        , PackageInfoHelper.getMetaString(context, APP_ID_KEY, "")
                        , PackageInfoHelper.getMetaString(context, APP_KEY_KEY, ""));
            } else {
                PushSender.sendToken(pushId, 16);
            }
        }
    }

    public static void unregister(Context context) {

        // Non-Meizu devices do nothing, the same guard that register applies.
        if (MzSystemUtils.isBrandMeizu(context)) {
            PushManager.unRegister(context
                    , PackageInfoHelper.getMetaString(context, APP_ID_KEY, "")
                    , PackageInfoHelper.getMetaString(context, APP_KEY_KEY, ""));
        }
    }
}
