/*
 * Handles Xiaomi push callbacks. A clicked notification's content is forwarded as a notification,
 * and a successful register result's first argument is forwarded as a token, both with code 2.
 * Only the "register" command with result code 0 reaches PushSender.sendToken.
 */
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
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        // miPushMessage is used without a null check. The value is forwarded with code 2 (Xiaomi), the same
        // code used for tokens below.
        String msg = miPushMessage.getContent();
        PushLog.debug(TAG, String.format("[push data]%s", msg));
        PushSender.sendNotification(msg, 2, true);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
        // Super is invoked before any field of the command message is read.
        super.onReceiveRegisterResult(context, commandMessage);

        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        // Logs command, reason and arguments for every command, including failures that forward
        // nothing.
        PushLog.debug(TAG, String.format("[onReceiveRegisterResult][command: %s][reason: %s][args: %s]"
                , command
                , commandMessage.getReason()
                , arguments));

        // Stays null when registration succeeds with no arguments, so sendToken then receives
        // null. For example, arguments [] yields null, and ["abc", "x"] yields "abc".
        String registerMiPush = null;
        // Other commands, and a register whose result code is non-zero, forward nothing.
        if ("register".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                if (arguments != null && arguments.size() > 0) {
                    registerMiPush = arguments.get(0);
                }

                PushLog.debug(TAG, String.format("[onReceiveRegisterResult][registerMiPush: %s]", registerMiPush));
                PushSender.sendToken(registerMiPush, 2);
            }
        }
    }

}
