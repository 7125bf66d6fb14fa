/*
 * Robolectric tests for VideoFrameProvider.prepare. The shadow media extractor serves tracks keyed
 * by a temporary file's path, and the shadow codec registry supplies an AVC decoder. The errors
 * list records each error code the provider reports through its listener. Together they check that
 * the video size comes from the track format and that a failing decoder is reported as code 1.
 * They also check that a file with only audio is refused without any error report.
 */
package com.tencent.intoo.codec

import android.app.Application
import android.media.MediaFormat
import android.opengl.GLES11Ext
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** F8 video decoder: the video track of a file is found and its decoder set up; failures are reported. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoFrameProviderTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * JUnit builds a new test instance for each test, so the list starts empty every time.
     */
    private val errors = mutableListOf<Int>()
    private val listener = VideoFrameProvider.OnErrorListener { code, _, _, _ -> errors.add(code) }

    @Test
    fun preparesTheVideoTrackAndReportsACodecThatFails() {
        // The file is empty; its track data comes from the extractor shadow registered for this
        // path.
        val path = folder.newFile("v.mp4").path
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240)
        // Duration in microseconds: 2 seconds.
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, ByteArray(4096) { 1 })
        // Input and output buffers of 1024 bytes; the decoder copies each input buffer to its
        // output.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })

        val provider = VideoFrameProvider(path, Texture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES).id, listener)
        // Robolectric's codecs have no name, so creating the decoder fails here: reported as code 1
        assertFalse(provider.prepare())
        // The size is read from the track format, so it is set even though prepare failed.
        assertEquals(Size(320, 240), provider.size)
        assertEquals(listOf(1), errors)
        assertFalse(provider.isValid)
        // release() is still called after the failed prepare.
        provider.release()
    }

    @Test
    fun aFileWithoutVideoIsRejected() {
        val path = folder.newFile("a.m4a").path
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), ByteArray(16))
        assertFalse(VideoFrameProvider(path, 1, listener).prepare())
        // The audio-only file is refused without any call to the listener.
        assertTrue(errors.isEmpty())
    }
}
