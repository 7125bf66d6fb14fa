/*
 * Packs a push token or notification into an intent and delivers it within the app, where
 * AbstractPushService unpacks it. Each intent carries PushGlobal.getPushAction, is limited to this
 * app's package and uses the PushManager extra keys. PushGlobal must be initialized first, because
 * both the action and the package come from it.
 */
package com.tencent.component.thirdpartypush;

import android.content.Intent;

import com.tencent.component.thirdpartypush.util.PushLog;

public class PushSender {
    private static final String TAG = "PushNotify";

    public static void sendNotification(String notification, int pushType, boolean display) {
        Intent intent = new Intent(PushGlobal.getPushAction());
        intent.setPackage(PushGlobal.getContext().getPackageName());
        intent.putExtra(PushManager.EXTRA_EVENT, PushManager.EVENT_NOTIFY);
        intent.putExtra(PushManager.EXTRA_TYPE, pushType);
        intent.putExtra(PushManager.EXTRA_DATA, notification);
        intent.putExtra(PushManager.EXTRA_DISPLAY, display);
        dispatchIntent(intent);

        PushLog.info(TAG, "send push: " + System.currentTimeMillis());
    }

    /**
     * No display extra is written, so the receiving service reads its default of false.
     */
    public static void sendToken(String token, int pushType) {
        Intent intent = new Intent(PushGlobal.getPushAction());
        intent.setPackage(PushGlobal.getContext().getPackageName());
        intent.putExtra(PushManager.EXTRA_EVENT, PushManager.EVENT_TOKEN);
        intent.putExtra(PushManager.EXTRA_TYPE, pushType);
        intent.putExtra(PushManager.EXTRA_DATA, token);
        dispatchIntent(intent);

        PushLog.info(TAG, "send token: " + System.currentTimeMillis());
    }

    /**
     * The PushGlobal debug flag picks the delivery: a broadcast when it is set, otherwise
     * startService, which reaches onStartCommand of the matching service.
     */
    private static void dispatchIntent(Intent intent) {
        if (PushGlobal.isDebugEnabled()) {
            PushGlobal.getContext().sendBroadcast(intent);
        } else {
            PushGlobal.getContext().startService(intent);
        }
    }
}
