/*
 * Handles vivo push callbacks. A received reg id is forwarded as a token, and a clicked
 * notification forwards its "wns_payload" parameter as a notification, both with code 8.
 */
package com.tencent.component.thirdpartypush.vivo;

import android.content.Context;

import com.tencent.component.thirdpartypush.PushSender;
import com.tencent.component.thirdpartypush.util.PushLog;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    private static String TAG = "VivoPushReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage vivoPushMessage) {
        PushLog.info(TAG, "onNotificationMessageClicked >>> title=" + vivoPushMessage.getTitle());
        Map<String, String> map = vivoPushMessage.getParams();
        // A click with no params map, or without that key, forwards nothing and is only logged by
        // title.
        if (map != null && map.containsKey("wns_payload")) {
            String ntyJson = map.get("wns_payload");
            PushSender.sendNotification(ntyJson, 8, true);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushLog.info(TAG, "onReceiveRegId >>> token=" + regId);
        // Sent without an emptiness check, unlike the state callback in VivoPushManager.enable.
        PushSender.sendToken(regId, 8);
    }

}
