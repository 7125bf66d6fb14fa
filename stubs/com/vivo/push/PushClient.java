// Stand-in for the vivo push SDK (not available). There is no vivo push server here: turning push
// on makes a register id kept on this device and delivers it to this app's
// OpenClientPushMessageReceiver by broadcast; state 0 is success, 101 "not initialized".
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static final String PREFS = "vivo_push_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static PushClient instance;

    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    /**
     * Throws when the app declares no receiver for the push action.
     */
    public void checkManifest() {
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_META_DATA).isEmpty()) {
            throw new IllegalStateException("no receiver for " + OpenClientPushMessageReceiver.ACTION);
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(101);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId));
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REG_ID).apply();
        listener.onStateChanged(initialized ? 0 : 101);
    }

    public String getRegId() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }
}
