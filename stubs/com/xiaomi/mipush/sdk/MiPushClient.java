// Stand-in for the Xiaomi push SDK (not available). There is no Xiaomi push server here: the
// register id is made and kept on this device, and the "register" result is delivered to this
// app's PushMessageReceiver by broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        Logger.log("registerPush appId=" + appId);
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                new MiPushCommandMessage("register", Collections.singletonList(regId), 0L, null));
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REG_ID).apply();
        Logger.log("unregisterPush");
    }
}
