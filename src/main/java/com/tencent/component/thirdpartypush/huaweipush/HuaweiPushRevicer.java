/*
 * Receives HMS push callbacks and forwards the token and message payloads to PushSender with code
 * 1, while the deprecated event and push-state callbacks do nothing.
 */
package com.tencent.component.thirdpartypush.huaweipush;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.component.thirdpartypush.PushSender;
import com.tencent.component.thirdpartypush.util.PushLog;

import java.io.UnsupportedEncodingException;

public class HuaweiPushRevicer extends PushReceiver {

    public static final String TAG = "HuaweiPushRevicer";

    @Deprecated
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }

    @Deprecated
    @Override
    public void onPushState(Context context, boolean pushState) {
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        PushLog.info(TAG, "onReceiveRegId >>> token=" + token + ", belongId=" + extras.getString("belongId"));
        // Code 1 is this receiver's fixed value. The Xiaomi receiver uses 2, vivo uses 8 and Meizu
        // uses 16.
        PushSender.sendToken(token, 1);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        try {
            // The payload bytes are decoded as UTF-8 text before forwarding, with true as the
            // third argument, as in the other vendors' click handlers.
            PushSender.sendNotification(new String(msg, "UTF-8"), 1, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns false whether forwarding ran or the decode threw.
        return false;
    }

}
