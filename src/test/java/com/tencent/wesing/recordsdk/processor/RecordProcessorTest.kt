/*
 * Checks that recording encodes frames into the output file, and that preparing an encoder a
 * second time releases what the first prepare held. The first test runs the processor's setup in a
 * coroutine while the test thread plays the GL thread. The coroutine only moves on at yield, and
 * the work it queues runs inside glProcess. The software test counts open descriptors for the
 * output path. The hardware test uses an encoder stub that does nothing, then checks that no
 * encode thread outlives release.
 */
package com.tencent.wesing.recordsdk.processor

import android.app.Application
import android.media.MediaCodecInfo
import com.tencent.intoo.component.codec.VideoEncoder
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.wesing.media.interfaces.EncodeConfig
import com.tencent.wesing.media.interfaces.RecordConfig
import com.tencent.wesing.media.video.codec.HardwareEncoder
import com.tencent.wesing.media.video.codec.SoftwareEncoder
import com.tencent.wesing.media.video.probe.MVEncoderDetector
import com.tencent.wesing.recordsdk.record.CameraProcessState
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** F9: the camera mode's recording encodes each processed frame into the output file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordProcessorTest {

    @Test
    fun framesProcessedWhileRecordingReachTheOutputFile() {
        val output = File.createTempFile("record", ".mp4")
        // Width and height 4 match the state's output size and the 4x4 frame size in the length
        // check below.
        val config = RecordConfig(output.path, 4, 4, 25, EncodeConfig(true, 1518000, 23, 30, 5, 41))
        val processor = RecordProcessor<CameraProcessState>()
        val state = CameraProcessState(true).apply {
            // Texture id 7 is only an id handed to the encoder here; no GL texture is created for
            // it.
            setOutputTexture(Texture(7, 0))
            setOutputSize(4, 4)
        }
        runBlocking {
            // runBlocking has one thread, so this block advances only when the loop below yields.
            val starting = launch {
                assertEquals(MVEncoderDetector.EncodeInitResult.UseSoft, processor.initRecord(config))
                assertEquals(true, processor.prepareRecord())
                processor.startRecord()
            }
            // The GL thread's part: each processed frame runs the work queued on the processor.
            do {
                // Runs whatever the starting block queued for the GL thread. Without these calls,
                // a step waiting on queued GL work would never finish and the loop would not end.
                processor.glProcess(state)
                yield()
            } while (!starting.isCompleted)
            // Exactly three frames after recording has started; the two asserts below count on
            // this number.
            repeat(3) { processor.glProcess(state) }
            processor.stopRecord()
        }
        assertEquals(3, processor.status.encodedFrames)
        // Each frame is one NAL unit: start code and header, then its 4x4 RGBA pixels.
        assertEquals(3L * (5 + 4 * 4 * 4), output.length())
    }

    @Test
    fun preparingAgainClosesTheFirstOutput() {
        val output = File.createTempFile("record", ".mp4")
        val encoder = SoftwareEncoder(RecordConfig(output.path, 4, 4, 25, EncodeConfig(true, 1518000, 23, 30, 5, 41)))
        encoder.prepare(null)
        encoder.prepare(null)
        // Only the second session's output is still open.
        val open = Files.list(Paths.get("/proc/self/fd")).use { fds ->
            fds.filter { runCatching { Files.readSymbolicLink(it) }.getOrNull() == output.toPath().toRealPath() }.count()
        }
        assertEquals(1L, open)
    }

    @Test
    fun preparingAHardwareEncoderAgainQuitsTheFirstThread() {
        // The path is never written because the stub encoder does nothing; false in EncodeConfig
        // goes with the hardware encoder.
        val encoder = HardwareEncoder(IdleVideoEncoder(), RecordConfig("unused.mp4", 4, 4, 25, EncodeConfig(false, 1518000, 23, 30, 5, 41)))
        encoder.prepare(null)
        encoder.prepare(null)
        // Collected before release, by thread name, so any thread still alive can be joined
        // afterwards.
        val threads = Thread.getAllStackTraces().keys.filter { it.name == "video-encode-thread" }
        encoder.release()
        // Each thread gets up to 5 seconds to end before the check.
        threads.forEach { it.join(5000) }
        assertEquals(emptyList<Thread>(), threads.filter { it.isAlive })
    }

    /**
     * Minimal stub: reading codecInfo throws, and onEncode reports success without calling render.
     */
    private class IdleVideoEncoder : VideoEncoder() {
        override val tag = "IdleVideoEncoder"
        override val codecInfo: MediaCodecInfo get() = throw UnsupportedOperationException()
        override val name = "idle"
        override val encodeWidth = 4
        override val encodeHeight = 4
        override var isCodecError = false
        override fun onStart() {}
        override fun onEncode(presentationNs: Long, render: () -> Unit) = true
        override fun onStop() {}
        override fun onRelease() {}
    }
}
