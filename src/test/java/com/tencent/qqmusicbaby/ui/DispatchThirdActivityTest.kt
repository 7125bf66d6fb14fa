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

/** A3: a link with the app's scheme, while the app runs, is handed to the running app. */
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
        Robolectric.buildActivity(HippyActivity::class.java).setup()
        val receiver = Receiver()
        EventBus.getDefault().register(receiver)
        try {
            val link = Uri.parse("qqmusicbaby://qq.com/ns/method?page=detail")
            Robolectric.buildActivity(DispatchThirdActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create()
            assertEquals(link, receiver.uri)
        } finally {
            EventBus.getDefault().unregister(receiver)
        }
    }
}
