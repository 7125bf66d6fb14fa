package com.tencent.qqmusicbaby.push

import android.content.Intent
import android.os.IBinder
import com.tencent.component.thirdpartypush.AbstractPushService

/**
 * Receives what the phone makers' push channels deliver (PushSender): a token is kept and bound to
 * the long connection, a message goes to handlePush.
 */
class PushService : AbstractPushService() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onPushToken(token: String, pushType: Int) {
        ThirdPartyPushBinder.registerToken(token, pushType)
        ThirdPartyPushBinder.bindTokenToWns()
    }

    override fun onPushNotification(notification: String, pushType: Int, display: Boolean) {
        handlePush(this, notification, pushType, display)
    }
}
