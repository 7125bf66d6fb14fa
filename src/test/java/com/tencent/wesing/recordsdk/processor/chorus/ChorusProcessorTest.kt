/*
 * Plays a chorus video through the processor and checks the split ratio the director reports while
 * Robolectric's clock is moved by hand. The shadow metadata is keyed by the same path passed to
 * prepare, giving a 720x1280 video lasting 60000 ms. Play, pause and seek change only the
 * director's position, so each assert reads director.state after moving the clock. A final
 * glProcess checks that the output size set on the processor replaces the state's view size.
 */
package com.tencent.wesing.recordsdk.processor.chorus

import android.app.Application
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.opengl.GLES20
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.wesing.recordsdk.record.CameraProcessState
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowSystemClock

/** F10: the chorus video's split follows its script on the director's clock as the processor plays. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChorusProcessorTest {

    @Test
    fun playRunsTheScriptFromItsStartPauseAndSeekHoldIt() {
        val video = "/sdcard/chorus.mp4"
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_VIDEO_WIDTH, "720")
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_VIDEO_HEIGHT, "1280")
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_DURATION, "60000")
        val processor = ChorusProcessor<CameraProcessState>()
        // Fetched before prepare and used throughout, so every assert reads this one director.
        val director = processor.chorusDirector
        // glInit runs before prepare, the same order the processor would see on its GL thread.
        processor.glInit()
        // prepare suspends, so runBlocking waits for it before play.
        runBlocking { processor.prepare(video, PreviewChorusScript(false)) }

        processor.play()
        assertEquals(0.375f, director.state.ratio, 1e-4f)
        // The clock moves only when advanceBy is called, so the ratio change can come only from
        // these 3350 ms of play.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3350))
        assertEquals(0.5f, director.state.ratio, 1e-4f)

        processor.pause()
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        // Paused, so the extra 1000 ms leaves the ratio where it was.
        assertEquals(0.5f, director.state.ratio, 1e-4f)
        processor.seekTo(3700)
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000))
        // Still paused after the seek to 3700 ms, so the ratio is expected to hold through the
        // 1000 ms advance.
        assertEquals(0.625f, director.state.ratio, 1e-4f)
        // Past the last segment a script that doesn't loop keeps its end.
        processor.seekTo(60_000)
        // 60000 ms is the video's full duration, past the script's last segment.
        assertEquals(0.375f, director.state.ratio, 1e-4f)

        // Set before glProcess, which is expected to replace the state's 720x1280 view size with
        // this output size.
        processor.setOutputSize(360, 640)
        val state = CameraProcessState(true).apply {
            setViewSize(720, 1280)
            currentTexture = Texture(5, GLES20.GL_TEXTURE_2D)
        }
        processor.glProcess(state)
        assertEquals(360, state.viewWidth)
        assertEquals(640, state.viewHeight)
    }
}
