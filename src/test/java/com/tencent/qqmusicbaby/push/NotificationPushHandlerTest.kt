/*
 * Builds the Intent a vendor push channel would deliver: a JSON envelope carrying target, type and
 * the inner content as a string. The envelope is wrapped in PushManager's extras with the notify
 * event and the display flag. PushService is started with that Intent. The test then reads the one
 * notification NotificationManager holds and checks its title and its saved content intent: the
 * target is DispatchThirdActivity, the push url is the data, and a PushData extra carries pushId
 * 7.
 */
package com.tencent.qqmusicbaby.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.tencent.component.thirdpartypush.PushGlobal
import com.tencent.component.thirdpartypush.PushManager
import com.tencent.qqmusicbaby.ui.DispatchThirdActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * E2 (app side): a message from a vendor push channel reaches the app's push service and becomes
 * a notification that opens the trampoline with its link.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationPushHandlerTest {

    @Test
    fun pushBecomesNotificationOpeningItsLink() {
        // The inner payload holds the push id, the link to open and the alert's title and text.
        val content = """{"pushId":7,"url":"qqmusicbaby://qq.com/ns/method?page=detail",
            "content":{"alert":{"title":"New song","text":"Listen now"}}}"""
        // The content is put in as a string, so the inner JSON travels nested inside the outer
        // one.
        val message = org.json.JSONObject().put("target", 2).put("type", 1).put("content", content).toString()
        val event = Intent(PushGlobal.getPushAction())
            .putExtra(PushManager.EXTRA_EVENT, PushManager.EVENT_NOTIFY)
            .putExtra(PushManager.EXTRA_TYPE, 2)
            .putExtra(PushManager.EXTRA_DATA, message)
            .putExtra(PushManager.EXTRA_DISPLAY, true)
        // create followed by startCommand runs onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(PushService::class.java, event).create().startCommand(0, 1)

        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails if the service posted no notification or more than one.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New song", shadowOf(notification).contentTitle)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DispatchThirdActivity::class.java.name, intent.component!!.className)
        assertEquals("qqmusicbaby://qq.com/ns/method?page=detail", intent.dataString)
        // The push's data rides along in the intent as a serializable PushData.
        assertEquals(7L, (intent.getSerializableExtra("ARG_PUSH_DATA") as PushData).pushId)
    }
}
