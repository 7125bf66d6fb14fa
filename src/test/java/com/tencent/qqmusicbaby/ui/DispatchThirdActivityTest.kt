/*
 * Opens DispatchThirdActivity twice with the same ACTION_VIEW link. The first time no
 * HippyActivity is running, and it must start MainActivity with the link as data. The second time
 * a HippyActivity has been set up, and the link must arrive as a DispatchSchemaEvent on the
 * default EventBus.
 */
package com.tencent.qqmusicbaby.ui

import android.content.Intent
import android.net.Uri
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A3: a link with the app's scheme starts the main screen with it while nothing runs, and is
 * handed to the running app once it runs.
 */
@RunWith(RobolectricTestRunner::class)
class DispatchThirdActivityTest {

    class Receiver {
        var uri: Uri? = null

        @Subscribe
        fun onEvent(event: DispatchThirdActivity.DispatchSchemaEvent) {
            uri = event.uri
        }
    }

    @Test
    fun linkReachesTheRunningApp() {
        val link = Uri.parse("qqmusicbaby://qq.com/ns/method?page=detail")
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(DispatchThirdActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(link, started.data)

        // A set-up HippyActivity is what this test treats as the running app.
        Robolectric.buildActivity(HippyActivity::class.java).setup()
        val receiver = Receiver()
        EventBus.getDefault().register(receiver)
        try {
            Robolectric.buildActivity(DispatchThirdActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create()
            // Checked right after create, so the event must reach the receiver during create on
            // the test thread.
            assertEquals(link, receiver.uri)
        } finally {
            // Unregisters even when the assertion fails, so the default bus keeps no receiver into
            // later tests.
            EventBus.getDefault().unregister(receiver)
        }
    }
}
