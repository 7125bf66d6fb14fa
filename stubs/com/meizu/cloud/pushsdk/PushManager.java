// Stand-in for the Meizu push SDK (not available). There is no Meizu push server here: register
// makes a push id kept on this device and delivers it to this app's MzPushMessageReceiver as a
// RegisterStatus broadcast.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "meizu_push_stand_in";
    private static final String KEY_PUSH_ID = "push_id";

    public static String getPushId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PUSH_ID, null);
    }

    public static void register(Context context, String appId, String appKey) {
        String pushId = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PUSH_ID, pushId).apply();
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_MESSAGE, new RegisterStatus(pushId)));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_PUSH_ID).apply();
    }
}
