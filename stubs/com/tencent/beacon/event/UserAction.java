/*
 * Stand-in for the Beacon analytics SDK's entry point: the SDK and its report server can't be had
 * here. It keeps the channel and version the app sets, and after initUserAction answers a QIMEI
 * device id that is made once per install and kept in the app's preferences. It reports nothing.
 */
package com.tencent.beacon.event;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UserAction {

    private static volatile String channelId = "";
    private static volatile String appVersion = "";
    private static volatile String qimei = "";

    private UserAction() {
    }

    public static void setChannelID(String channel) {
        channelId = channel;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void initUserAction(Context context) {
        SharedPreferences sp = context.getSharedPreferences("beacon_user_action", Context.MODE_PRIVATE);
        String id = sp.getString("qimei", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("qimei", id).apply();
        }
        qimei = id;
    }

    /** The device id after initUserAction, empty before. */
    public static String getQIMEI() {
        return qimei;
    }
}
