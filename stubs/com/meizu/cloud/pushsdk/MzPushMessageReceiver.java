// Stand-in for the Meizu push SDK (not available): the receiver base class. The stand-in SDK
// delivers a RegisterStatus or a clicked MzPushMessage in EXTRA_MESSAGE.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only RegisterStatus and clicked MzPushMessage are dispatched, so onRegister,
        // onUnRegister, onPushStatus and the unregister, tag and alias status callbacks never run
        // here, unlike the Meizu SDK receiver, which calls them.
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof RegisterStatus) {
            onRegisterStatus(context, (RegisterStatus) message);
        } else if (message instanceof MzPushMessage) {
            onNotificationClicked(context, (MzPushMessage) message);
        }
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus status);

    public abstract void onRegisterStatus(Context context, RegisterStatus status);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus status);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus status);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus status);
}
