/*
 * Runs one song download through DownloadServiceLoader from start to end. The loader gets a ready
 * StreamingRequest, writes into a file in the app's files directory, and reports to a callback.
 * The test waits on a latch that onComplete releases, then checks that the largest progress mark
 * equals the file length. prepare() is called before startLoading().
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream

import android.net.Uri
import android.os.Bundle
import com.tencent.blackkey.apn.ApnUtils
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.mediaplayer.upstream.Chunk
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DownloadServiceLoaderTest {

    /**
     * A song's bytes stream through the download service into the play buffer: the loader reports
     * the bytes as they arrive and then the end.
     */
    @Test
    fun streamsASongIntoTheBuffer() {
        LocalBackend.startAsProxy()
        val app = MusicContext.get()
        ApnUtils.init(app)
        // Registers 1000 blocks, 500 of them free and available, so code that asks how much space
        // the files directory has gets a non-zero answer.
        ShadowStatFs.registerStats(app.filesDir, 1000, 500, 500)
        val buffer = File(app.filesDir, "buffer")
        var loaded = 0L
        val done = CountDownLatch(1)
        val callback = object : DownloadServiceLoader.LoaderCallback {
            override fun onDownloadResult(params: Bundle) {}
            override fun onLoadingChanged(loading: Boolean) {}
            override fun onProgress(from: Long, to: Long) {
                // Keeps the highest end mark seen, in case reports arrive out of order; the final
                // check needs it to reach the buffer's length.
                loaded = maxOf(loaded, to)
            }
            override fun onComplete() = done.countDown()
            // Any load error fails the test with the cause attached.
            override fun onLoadError(e: IOException) = throw AssertionError(e)
        }
        val request = StreamingRequest(Uri.parse("http://music.example/song/b.mp3"), null)
        val loader = DownloadServiceLoader(app.getManager(DownloadService::class.java), Single.just(request),
            buffer, callback, null)
        loader.prepare()
        loader.startLoading(Chunk(null, 0, -1))
        // Waits up to 20 seconds for onComplete.
        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertEquals(buffer.length(), loaded)
        // The body is expected to contain the requested path, which depends on the local backend
        // started at the top of the test.
        assertTrue(buffer.readText().contains("/song/b.mp3"))
    }
}
