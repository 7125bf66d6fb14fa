/*
 * These Robolectric tests check DownloadService, fetched from MusicContext each time it is used.
 * LocalBackend.startAsProxy runs once before the class, and the tests expect downloads to reach
 * it. The Result listener records the code of onSuccess or onError and releases a latch. The tests
 * wait on that latch for at most 20 seconds. They cover a finished download, refused urls, and a
 * download disposed while its downloader is paused.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice

import android.os.Bundle
import com.tencent.blackkey.backend.frameworks.qznetwork.DownloaderManager
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl.DownloaderImpl
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.qqmusic.framework.MusicContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {

    private class Result : DownloadServiceListener() {
        val done = CountDownLatch(1)
        /**
         * Starts at Int.MIN_VALUE so that a code of 0 can only come from a callback.
         */
        var code = Int.MIN_VALUE
        var progressed = false

        override fun onSuccess(result: Int, httpCode: Int, resultCode: Int, bundle: Bundle) {
            code = result
            done.countDown()
        }

        override fun onProgress(bundle: Bundle, completed: Long, total: Long): Boolean {
            progressed = true
            return true
        }

        override fun onError(errorCode: Int, httpCode: Int, downCode: Int, bundle: Bundle) {
            code = errorCode
            done.countDown()
        }
    }

    /**
     * The getter looks the service up anew on each read.
     */
    private val service: DownloadService
        get() = MusicContext.get().getManager(DownloadService::class.java)

    /** A file is fetched through the backend and written where asked; success comes as onSuccess(0). */
    @Test
    fun downloadsToThePath() {
        val file = File(MusicContext.get().filesDir, "songs/a.mp3")
        val result = Result()
        val id = service.startDownload(RequestMsg("http://music.example/song/a.mp3"), file.path, result)
        assertTrue(id > 0)
        assertTrue(result.done.await(20, TimeUnit.SECONDS))
        assertEquals(0, result.code)
        assertTrue(result.progressed)
        // The written file must contain the requested path, which shows the body came through the
        // backend for this url.
        assertTrue(file.readText().contains("/song/a.mp3"))
    }

    /** A url that is no http url is refused at once, with no task. */
    @Test
    fun refusesABadUrl() {
        assertEquals(-1, service.startDownload(RequestMsg(""), "x", Result()))
        assertEquals(-1, service.startDownload(RequestMsg("http://"), "x", Result()))
    }

    /** A download let go of before it runs is stopped, so a later download of the url starts anew. */
    @Test
    fun disposedDownloadIsStopped() {
        val url = "http://music.example/song/c.mp3"
        val files = MusicContext.get().filesDir
        assertEquals(-1, service.startDownload(RequestMsg(""), "x", Result()))
        val downloader = DownloaderManager.getInstance(MusicContext.get()).getDownloader("DownloadService") as DownloaderImpl
        // While the shared downloader is paused, the download subscribed next cannot run before it
        // is disposed.
        downloader.pause()
        try {
            service.download(url, File(files, "c1.mp3").path).subscribe({}, {}).dispose()
        } finally {
            // Resuming in finally keeps the shared downloader from staying paused if the download
            // call throws.
            downloader.resume()
        }
        val result = Result()
        // A new download of the same url to another file must start and finish with code 0, so the
        // disposed one left nothing blocking it.
        assertTrue(service.startDownload(RequestMsg(url), File(files, "c2.mp3").path, result) > 0)
        assertTrue(result.done.await(20, TimeUnit.SECONDS))
        assertEquals(0, result.code)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Started once for the whole class, before any test asks the service for a download.
            LocalBackend.startAsProxy()
        }
    }
}
