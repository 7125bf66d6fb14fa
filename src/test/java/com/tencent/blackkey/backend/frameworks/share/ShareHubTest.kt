package com.tencent.blackkey.backend.frameworks.share

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import com.tencent.blackkey.backend.frameworks.share.entity.ShareDestination
import com.tencent.blackkey.backend.frameworks.share.entity.ShareEntity
import com.tencent.qqmusic.framework.MusicContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareHubTest {

    private fun request(to: ShareDestination) = object : ShareRequest {
        override val destination = to
        override val contentType = ContentType.WebPage
        override val title = "Twinkle"
        override val description = "a song"
        override val content = "Twinkle"
        override val webPageUrl = "http://page.example/song/1"
        override val streamingUrl: String? = null
        override val thumbnail = ""
        override val entity = ShareEntity()
        override fun processThumbnail(input: Bitmap) = input
    }

    /** A page shared to QQ goes out through the app's share adapters and comes back answered. */
    @Test
    fun sharesToQQ() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val result = MusicContext.get().getManager(ShareHub::class.java)
            .share(activity, request(ShareDestination.QQFriend), null).test()
        val end = System.currentTimeMillis() + 5000
        while (result.valueCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        result.assertValueCount(1)
        result.assertValue { it.destination == ShareDestination.QQFriend }
    }
}
