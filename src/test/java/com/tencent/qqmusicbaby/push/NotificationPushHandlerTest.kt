package com.tencent.qqmusicbaby.push

import android.app.NotificationManager
import android.content.Context
import com.tencent.qqmusicbaby.ui.DispatchThirdActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** E2 (app side): a push message becomes a notification that opens the trampoline with its link. */
@RunWith(RobolectricTestRunner::class)
class NotificationPushHandlerTest {

    @Test
    fun pushBecomesNotificationOpeningItsLink() {
        val json = """{"pushId":7,"url":"qqmusicbaby://qq.com/ns/method?page=detail",
            "content":{"alert":{"title":"New song","text":"Listen now"}}}"""
        NotificationPushHandler().handle(PushData(json, 4, false))

        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New song", shadowOf(notification).contentTitle)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DispatchThirdActivity::class.java.name, intent.component!!.className)
        assertEquals("qqmusicbaby://qq.com/ns/method?page=detail", intent.dataString)
        assertEquals(7L, (intent.getSerializableExtra("ARG_PUSH_DATA") as PushData).pushId)
    }
}
