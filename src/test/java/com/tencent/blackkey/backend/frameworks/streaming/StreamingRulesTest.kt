package com.tencent.blackkey.backend.frameworks.streaming

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.backend.frameworks.streaming.audio.encrypt.PayEncrypt
import com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece.AudioFirstPieceManager
import com.tencent.blackkey.backend.frameworks.streaming.audio.firstpiece.CacheSongManager
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.MediaSourceRegistry
import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.QQMusicSource
import com.tencent.blackkey.backend.frameworks.streaming.audio.upstream.OnlinePlayerLimitStrategy
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.blackkey.media.player.exceptions.StreamSourceException
import com.tencent.component.song.SongQualityUtil
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StreamingRulesTest {

    private fun args(quality: SongQuality, url: String?) =
        PlayArgs(1, 2, SongType.NORMAL.value, QQMusicSource.SOURCE_NAME, Uri.parse("QQMusicBaby://jukebox/1")).apply {
            setArgs(QQMusicStreamingExtraArgs(SongType.NORMAL, quality, "mid", "mediaMid", url, false, false,
                SongQualityUtil.QualityType.Play))
        }

    /** The source the app registers streams a song from its url, and refuses a song it may not play. */
    @Test
    fun sourceStreamsOnlyPlayableSongs() {
        val source = MediaSourceRegistry.getSource(QQMusicSource.SOURCE_NAME)
        val request = source.createDataSource(args(SongQuality.NORMAL, "http://music.example/a.mp3")) as StreamingRequest
        assertEquals("http://music.example/a.mp3", request.uri.toString())
        try {
            source.createDataSource(args(SongQuality.NULL, "http://music.example/a.mp3"))
            fail("a song without play right was streamed")
        } catch (e: StreamSourceException) {
            assertEquals(QQMusicSource.SOURCE_NAME, e.provider)
        }
    }

    /** Paid downloads are marked by their extension and expire once the song may not be downloaded. */
    @Test
    fun payEncryptedFiles() {
        val name = PayEncrypt.getEncryptedFileName("song.mp3")
        assertEquals("song.bkcmp3", name)
        assertTrue(PayEncrypt.isPayEncrypt(name))
        assertFalse(PayEncrypt.isPayEncrypt("song.mp3"))
        assertTrue(PayEncrypt.isExpired(name, false))
        assertFalse(PayEncrypt.isExpired(name, true))
        assertFalse(PayEncrypt.isExpired("song.mp3", false))
    }

    /** A preload starts from the song's first piece in the disk cache, which the player then takes. */
    @Test
    fun preloadStartsFromTheCachedFirstPiece() {
        val app = MusicContext.get()
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        val pieces = app.getManager(AudioFirstPieceManager::class.java)
        val song = args(SongQuality.NULL, null) // no stream to fetch: the preload holds only the cached piece
        val played = File(app.filesDir, "played").apply { writeText("first piece") }
        assertTrue(pieces.addFirstPieceToCache(played, song, 1000, played.length()))

        pieces.startPreLoad(song)
        val buffer = File(app.filesDir, "buffer")
        assertEquals(1000, pieces.getFirstPieceFromCache(buffer, song))
        assertEquals("first piece", buffer.readText())
    }

    /** The song cache can be dropped by its context, and a later call makes it anew. */
    @Test
    fun songCacheIsDestroyedAndMadeAgain() {
        val app = MusicContext.get()
        val cache = app.getManager(CacheSongManager::class.java)
        app.destroyManager(CacheSongManager::class.java)
        assertTrue(cache !== app.getManager(CacheSongManager::class.java))
    }

    /** A pause in peak time that raises the limit level records when, so its reopen delay can elapse. */
    @Test
    fun limitLevelKeepsItsTime() {
        val app = MusicContext.get()
        val limit = OnlinePlayerLimitStrategy(app, app.getManager(DownloadService::class.java))
        limit.init(0)
        OnlinePlayerLimitStrategy::class.java.getDeclaredField("inPeakTime").apply { isAccessible = true }.setBoolean(limit, true)
        val before = System.currentTimeMillis()
        limit.onPause()
        val prefs = app.getSharedPreferences("LimitStrategy", Context.MODE_PRIVATE)
        assertEquals(1, prefs.getInt("KEY_ONLINE_PLAYER_LIMIT_LEVEL", 0))
        assertTrue(prefs.getLong("KEY_ONLINE_PLAYER_LIMIT_LEVEL_UPDATE_TIME", 0) >= before)
    }
}
