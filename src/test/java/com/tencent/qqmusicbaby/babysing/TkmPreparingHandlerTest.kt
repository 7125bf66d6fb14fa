/*
 * Prepares one song's accompaniment against the local backend and checks both paths. The first
 * prepare requests and downloads the file, reporting progress through processEvent. The second
 * finds the file on disk and sends nothing. The backend and the device id are set up before the
 * handler is created.
 */
package com.tencent.qqmusicbaby.babysing

import android.provider.Settings
import com.tencent.qqmusic.backend.LocalBackend
import com.tencent.qqmusic.framework.MusicContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TkmPreparingHandlerTest {

    /**
     * D1: the song's media request names the accompaniment's url, the download service stores it
     * at the song's path with progress from 0 to 100, and a second prepare finds the file there.
     */
    @Test
    fun accompanimentIsFetchedDownloadedAndThenFoundOnDisk() {
        LocalBackend.startAsProxy()
        val app = MusicContext.get()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // registerStats(dir, blockCount, freeBlocks, availableBlocks) gives the external files dir
        // 500 of 1000 blocks free and available.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 500, 500)
        val handler = TkmPreparingHandler()
        // Subscribed before prepare, so the first progress values, 0 and then 20, are caught along
        // with the final 100.
        val progress = handler.processEvent.test()

        val path = handler.prepare(42L).timeout(20, TimeUnit.SECONDS).blockingGet()

        assertEquals(TkmPreparingHandler.getDownloadFilePath(42L), path)
        assertTrue(File(path).exists() && LocalBackend.received().any { it.startsWith("/ksong/42_obb.tkm ") })
        assertEquals(listOf(0, 20), progress.values().take(2))
        assertEquals(100, progress.values().last())
        // Requests are counted after the first prepare; an equal count after the second shows the
        // file was found without asking the backend.
        val requests = LocalBackend.received().size
        assertEquals(path, handler.prepare(42L).blockingGet())
        assertEquals(requests, LocalBackend.received().size)
    }
}
