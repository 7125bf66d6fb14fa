package com.tencent.qqmusicbaby.babysing

import android.provider.Settings
import com.tencent.qqmusic.backend.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KSongLyricPrepareHandlerTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * D1: the song's lyric request gives the QRC the backend holds for the song (deflated hex, as
     * the server sends it), read into its sentences; a song it holds none for has no lyric.
     */
    @Test
    fun lyricIsFetchedAndParsed() {
        File(folder.root, "7.qrc").writeText("<Lyric_1 LyricType=\"1\" LyricContent=\"" +
            "[0,2000]song(0,1000) 7(1000,1000)\n[2000,2000]line(2000,1000) 2(3000,1000)\"/>")
        System.setProperty("backend.lyrics", folder.root.path)
        LocalBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val lyrics = KSongLyricPrepareHandler().fetch(7L).timeout(20, TimeUnit.SECONDS).blockingGet()

        assertEquals(setOf(KSongLyricPrepareHandler.KEY_QRC), lyrics.keys)
        val sentences = lyrics.getValue(KSongLyricPrepareHandler.KEY_QRC).sentences
        assertEquals(listOf("song 7", "line 2"), sentences.map { it.text })
        assertTrue(KSongLyricPrepareHandler().fetch(8L).timeout(20, TimeUnit.SECONDS).blockingGet().isEmpty())
    }
}
