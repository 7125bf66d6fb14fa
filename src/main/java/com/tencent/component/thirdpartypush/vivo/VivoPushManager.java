/*
 * Turns vivo push on or off through the PushClient instance obtained for the global context.
 * enable initializes the client, checks the manifest, then turns push on. Its state callback logs
 * the result and forwards the client's current reg id with code 8 when that id is non-empty.
 * disable only turns push off and logs the state.
 */
package com.tencent.component.thirdpartypush.vivo;

import android.text.TextUtils;

import com.tencent.component.thirdpartypush.PushGlobal;
import com.tencent.component.thirdpartypush.util.ModelHelper;
import com.tencent.component.thirdpartypush.util.PushLog;
import com.tencent.component.thirdpartypush.PushSender;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushManager {

    private static final String TAG = "VivoPushVendor";

    /**
     * Support is decided solely by the manufacturer check, and enable does not call this itself.
     */
    public static boolean isSupported() {
        return ModelHelper.isManufacturer("vivo");
    }


    public static void enable() {
        // Final so that the anonymous listener can read the client when the state changes.
        final PushClient client = PushClient.getInstance(PushGlobal.getContext());

        // initialize runs before checkManifest and turnOnPush in this sequence.
        client.initialize();
        // A failure from checkManifest() is logged and enabling continues.
        try {
            client.checkManifest();
        } catch (Exception ex) {
            PushLog.info(TAG, "init >>> checkManifest, " + ex.getClass().getSimpleName(), ex);
        }

        client.turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                PushLog.info(TAG, "turnOnPush >>> onStateChanged: " + VivoPushCodes.getStatusMessage(state));
                // The reg id is read on every state change, whatever the code. So a non-empty id
                // is forwarded even when the state is not CODE_SUCCESS.
                String token = client.getRegId();
                if (!TextUtils.isEmpty(token)) {
                    PushSender.sendToken(token, 8);
                }
            }
        });
    }

    public static void disable() {
        final PushClient client = PushClient.getInstance(PushGlobal.getContext());
        client.turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                PushLog.info(TAG, "turnOffPush >>> onStateChanged: " + VivoPushCodes.getStatusMessage(state));
            }
        });
    }
}
