/*
 * Receives push events delivered to a Service and passes them to the subclass hooks. PushSender
 * packs each event into an intent that carries the app-specific action from PushGlobal and the
 * PushManager extra keys. onStartCommand checks and unpacks that intent, then calls onPushToken or
 * onPushNotification.
 */
package com.tencent.component.thirdpartypush;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.component.thirdpartypush.util.PushLog;

public abstract class AbstractPushService extends Service {
    private static final String TAG = "ThirdPartyPush:Service";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can hand over a null intent when it restarts the service, so a null intent
        // skips straight to super.
        if (intent != null) {
            // An intent with any other action passes to super without being read.
            if (PushGlobal.getPushAction().equals(intent.getAction())) {
                int event = intent.getIntExtra(PushManager.EXTRA_EVENT, -1);
                int pushType = intent.getIntExtra(PushManager.EXTRA_TYPE, -1);
                String data = intent.getStringExtra(PushManager.EXTRA_DATA);
                boolean display = intent.getBooleanExtra(PushManager.EXTRA_DISPLAY, false);

                // The value -1 is the default for a missing extra, so an intent with no type, or
                // with absent or empty data, is dropped. An event code other than EVENT_NOTIFY (2)
                // or EVENT_TOKEN (1) is dropped too. Example: event 2, type 3 and data "x" call
                // onPushNotification("x", 3, display).
                if (pushType != -1 && !TextUtils.isEmpty(data)) {
                    if (event == PushManager.EVENT_NOTIFY)
                        onPushNotification(data, pushType, display);
                    else if (event == PushManager.EVENT_TOKEN)
                        onPushToken(data, pushType);
                }

                // This logs every intent that carries the push action, dropped ones included, with
                // the raw values as read.
                PushLog.info(TAG, String.format("[event: %s][type: %s][data: %s]", event, pushType, data));
            }
        }

        // Returning the base result keeps the platform's default restart mode for this service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This runs inside onStartCommand on the service's main thread and always gets a non-empty
     * token, so it should not block.
     */
    public abstract void onPushToken(String token, int pushType);

    public abstract void onPushNotification(String notification, int pushType, boolean display);
}
