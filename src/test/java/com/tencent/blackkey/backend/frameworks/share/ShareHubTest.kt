/*
 * Robolectric tests for the share layer. They send a web-page request through the app's ShareHub
 * and wait for its answer, feed raw Weibo logout answers straight into the handler that
 * requestLogout builds, and call the private short-link parser directly. The two Weibo tests reach
 * non-public code only by reflection, so renaming requestLogout, onResponse or parseShortenUrlMap,
 * or changing their parameter types, breaks them without a compile error.
 */
package com.tencent.blackkey.backend.frameworks.share

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import com.tencent.blackkey.backend.frameworks.share.adapters.weibo.WeiboShareManager
import com.tencent.blackkey.backend.frameworks.share.entity.ShareDestination
import com.tencent.blackkey.backend.frameworks.share.entity.ShareEntity
import com.tencent.qqmusic.framework.MusicContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareHubTest {

    /**
     * Builds a fixed WebPage request for the given destination; processThumbnail returns the
     * bitmap it gets, so no image work happens.
     */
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
        // Polls for at most five seconds. Each pass drains the paused main looper and then sleeps
        // 10 ms so other threads can post back. The loop ends at the first value or at the
        // deadline, and the assertions below fail if nothing arrived.
        val end = System.currentTimeMillis() + 5000
        while (result.valueCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        result.assertValueCount(1)
        result.assertValue { it.destination == ShareDestination.QQFriend }
    }

    /** A Weibo logout answer that is neither a success nor the handled error reaches the caller as a failure. */
    @Test
    fun refusedWeiboLogoutFails() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val failures = mutableListOf<Exception>()
        val callback = object : WeiboShareManager.LogoutCallback {
            override fun onSuccess() {}
            override fun onFailure(e: Exception) { failures.add(e) }
        }
        // the answer's handler requestLogout makes
        val handler = (1..30).mapNotNull { runCatching { Class.forName(WeiboShareManager::class.java.name + "$" + it) }.getOrNull() }
            .first { it.enclosingMethod?.name == "requestLogout" }
        // single() requires the handler class to have exactly one constructor; isAccessible is set
        // because that constructor isn't public.
        val make = handler.declaredConstructors.single().apply { isAccessible = true }
        // Each constructor parameter gets the first of these objects that is an instance of its
        // type, so the parameter order doesn't matter.
        val captured = listOf(WeiboShareManager.getInstance(), activity, callback)
        val onResponse = handler.getMethod("onResponse", String::class.java).apply { isAccessible = true }
        // Two answers: one whose result is "false", and one that carries an error body with a
        // code.
        for (answer in listOf("""{"result":"false"}""", """{"error":"expired_token","error_code":"21327"}""")) {
            // A new handler is built for each answer, and the answer text is passed to onResponse.
            onResponse.invoke(make.newInstance(*make.parameterTypes.map { t -> captured.first { t.isInstance(it) } }.toTypedArray()), answer)
        }
        // Each answer must reach onFailure once; onSuccess records nothing, so an answer taken as
        // success leaves the count below 2.
        assertEquals(2, failures.size)
    }

    /** A link the shortening service can't shorten is shared as it is. */
    @Test
    fun unshortenedLinkIsKept() {
        // parseShortenUrlMap is private, so it is looked up by name and a single String parameter.
        val parse = WeiboShareManager::class.java.getDeclaredMethod("parseShortenUrlMap", String::class.java)
            .apply { isAccessible = true }
        // The answer lists one long url with result "false"; the map must still hold that url,
        // mapped to itself.
        val urls = parse.invoke(WeiboShareManager.getInstance(),
            """{"urls":[{"url_long":"http://page.example/song/1","result":"false"}]}""") as Map<*, *>
        assertEquals("http://page.example/song/1", urls["http://page.example/song/1"])
    }
}
