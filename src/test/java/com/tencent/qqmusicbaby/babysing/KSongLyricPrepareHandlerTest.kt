package com.tencent.qqmusicbaby.babysing

import android.provider.Settings
import com.tencent.qqmusic.backend.LocalBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KSongLyricPrepareHandlerTest {

    /**
     * D1: the song's lyric request gives its LRC (deflated hex, as the server sends it), read into
     * timed sentences; a song the reply does not hold fails the fetch.
     */
    @Test
    fun lyricIsFetchedAndParsed() {
        LocalBackend.startAsProxy()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val lyrics = KSongLyricPrepareHandler().fetch(7L).timeout(20, TimeUnit.SECONDS).blockingGet()

        assertEquals(setOf(KSongLyricPrepareHandler.KEY_LRC), lyrics.keys)
        val sentences = lyrics.getValue(KSongLyricPrepareHandler.KEY_LRC).sentences
        assertEquals(4, sentences.size)
        assertEquals("song 7 line 2", sentences[1].text)
        assertEquals(2000L, sentences[1].startTime)
    }
}
