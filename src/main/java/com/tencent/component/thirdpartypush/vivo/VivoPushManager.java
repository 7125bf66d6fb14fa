package com.tencent.component.thirdpartypush.vivo;

import android.text.TextUtils;

import com.tencent.component.thirdpartypush.PushGlobal;
import com.tencent.component.thirdpartypush.util.ModelHelper;
import com.tencent.component.thirdpartypush.util.PushLog;
import com.tencent.component.thirdpartypush.PushSender;
import com.vivo.push.e;

public class VivoPushManager {

    private static final String TAG = "VivoPushVendor";

    /**
     * Decided only by the manufacturer name, not by whether the push service is present.
     */
    public static boolean isSupported() {
        return ModelHelper.isManufacturer("vivo");
    }


    public static void enable() {
        final e client = e.a(PushGlobal.getContext());

        client.a();
        // A failure from b() is logged and enabling continues.
        try {
            client.b();
        } catch (Exception ex) {
            PushLog.info(TAG, "init >>> checkManifest, " + ex.getClass().getSimpleName(), ex);
        }

        client.a(new com.vivo.push.a() {
            @Override
            public void a(int state) {
                PushLog.info(TAG, "turnOnPush >>> onStateChanged: " + VivoPushCodes.getStatusMessage(state));
                // Read on every state change, including failure codes. An empty token is not
                // forwarded.
                String token = client.d();
                if (!TextUtils.isEmpty(token)) {
                    PushSender.sendToken(token, 8);
                }
            }
        });
    }

    public static void disable() {
        final e client = e.a(PushGlobal.getContext());
        // Only logs the resulting state. Nothing is sent to PushSender.
        client.a(new com.vivo.push.a() {
            @Override
            public void a(int state) {
                PushLog.info(TAG, "turnOffPush >>> onStateChanged: " + VivoPushCodes.getStatusMessage(state));
            }
        });
    }
}
