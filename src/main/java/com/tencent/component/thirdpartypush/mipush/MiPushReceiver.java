package com.tencent.component.thirdpartypush.mipush;

import android.content.Context;

import com.tencent.component.thirdpartypush.PushSender;
import com.tencent.component.thirdpartypush.util.PushLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {

    public static final String TAG = "MiPush:Receiver";

    @Override
    public void a(Context context, MiPushMessage miPushMessage) {
        super.a(context, miPushMessage);
        // miPushMessage is used without a null check. The value is forwarded with code 1, the same
        // code used for tokens below.
        String msg = miPushMessage.d();
        PushLog.debug(TAG, String.format("[push data]%s", msg));
        PushSender.sendNotification(msg, 1, true);
    }

    @Override
    public void a(Context context, MiPushCommandMessage commandMessage) {
        super.a(context, commandMessage);

        String command = commandMessage.a();
        List<String> arguments = commandMessage.b();
        PushLog.debug(TAG, String.format("[onReceiveRegisterResult][command: %s][reason: %s][args: %s]"
                , command
                , commandMessage.d()
                , arguments));

        // Stays null when the argument list is null or empty, and that null is still passed to
        // sendToken.
        String registerMiPush = null;
        // Other commands, and a register whose c() is non-zero, forward nothing.
        if ("register".equals(command)) {
            if (commandMessage.c() == 0L) {
                if (arguments != null && arguments.size() > 0) {
                    registerMiPush = arguments.get(0);
                }

                PushLog.debug(TAG, String.format("[onReceiveRegisterResult][registerMiPush: %s]", registerMiPush));
                PushSender.sendToken(registerMiPush, 1);
            }
        }
    }

}
