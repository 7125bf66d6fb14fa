// Stand-in for the OPPO (ColorOS) push SDK (not available). Push is supported only where the
// ColorOS push service package is installed; there is no OPPO server here, so the register id is
// made and kept on this device. Code 0 is success, -1 "push not supported".
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {
    private static final String SERVICE_PACKAGE = "com.coloros.mcs";
    private static final String PREFS = "oppo_push_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        if (!isSupportPush(context)) {
            callback.onRegister(-1, null);
            return;
        }
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        callback.onRegister(0, regId);
    }

    public void unRegister() {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_REG_ID).apply();
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }
}
