/*
 * Handles Meizu push SDK callbacks. A clicked notification's self-defined content is forwarded as
 * a notification, and a register status's push id is forwarded as a token, both with code 16.
 * Every other callback is empty. A null message or null status is logged as a warning and dropped
 * before anything reaches PushSender.
 */
package com.tencent.component.thirdpartypush.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.tencent.component.thirdpartypush.PushSender;
import com.tencent.component.thirdpartypush.util.PushLog;

public class MeizuPushReceiver extends MzPushMessageReceiver {

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // The super call runs first, even when the message turns out to be null.
        super.onNotificationClicked(context, mzPushMessage);

        if (mzPushMessage == null) {
            PushLog.warn("MzPushMessageReceiver", "onNotificationClicked, but message is null");
            return;
        }  else {
            PushLog.info("MzPushMessageReceiver", "onNotificationClicked >>> type=" + mzPushMessage.getPushType() + ", id=" + mzPushMessage.getNotifyId() + ", content=" + mzPushMessage.getContent() + ", title=" + mzPushMessage.getTitle());
            // Only the self-defined content string is forwarded. The type, id, content and title
            // are only logged.
            String msg = mzPushMessage.getSelfDefineContentString();
            PushSender.sendNotification(msg, 16, true);
        }
    }

    /**
     * Left empty because tokens are taken from onRegisterStatus instead.
     */
    @Override
    public void onRegister(Context context, String s) {
    }

    @Override
    public void onUnRegister(Context context, boolean b) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // A null status is guarded here, unlike the click path, which guards the message after
        // calling super.
        if (registerStatus == null) {
            PushLog.warn("MzPushMessageReceiver", "onRegisterStatus, but status is null");
            return;
        }
        // Forwarded without the emptiness check that MeizuPushManager.register applies to a cached
        // id.
        String mzPushID = registerStatus.getPushId();
        PushSender.sendToken(mzPushID, 16);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

}
