// Stand-in for the Huawei HMS push agent (not available). There is no HMS server here: getToken
// makes a token kept on this device and delivers it to this app's PushReceiver by broadcast;
// result 0 is success, -1 "not initialized".
package com.huawei.android.hms.agent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public final class HMSAgent {
    private static final String PREFS = "hms_push_stand_in";
    private static final String KEY_TOKEN = "token";
    private static Application application;

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void destroy() {
        application = null;
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            Application app = application;
            if (app == null) {
                handler.onResult(-1);
                return;
            }
            SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, token));
            handler.onResult(0);
        }
    }
}
