/*
 * Decodes the video track of one file into a SurfaceTexture so a caller can pull the frame that
 * matches a requested time in milliseconds. prepare() opens an extractor and a decoder that
 * renders to a Surface over the texture, then starts a loop on a HandlerThread that feeds
 * compressed samples into the decoder every 10 ms. update() runs on the caller's thread: it drains
 * decoded output up to the target time, renders one frame, waits briefly for onFrameAvailable and
 * latches that frame with updateTexImage. A read/write lock lets update() and the feed loop run
 * side by side while release() waits for both, and a separate monitor keeps seeks from racing the
 * feeder.
 */
package com.tencent.intoo.codec

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.core.utils.compact.quitSafelyCompact
import com.tencent.intoo.effect.movie.codec.codecInfoCompact
import com.tencent.intoo.effect.movie.codec.getInputBufferCompact
import com.tencent.intoo.effect.movie.codec.nameCompact
import com.tencent.intoo.story.effect.timing.msToUs
import com.tencent.intoo.story.effect.timing.usToMs
import com.tencent.intoo.story.format.DURATION_TIME_MILLIS
import com.tencent.intoo.story.format.HEIGHT
import com.tencent.intoo.story.format.MIME
import com.tencent.intoo.story.format.SIZE
import com.tencent.intoo.story.format.strLEVEL
import com.tencent.intoo.story.format.strPROFILE
import com.tencent.intoo.story.format.WIDTH
import com.tencent.intoo.story.format.isEndOfStream
import com.tencent.intoo.story.format.readableLevelOf
import com.tencent.intoo.story.format.readableProfileOf
import com.tencent.intoo.story.format.selectVideoTrack
import com.tencent.intoo.story.format.timestampMillis
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.math.max
import kotlin.math.min

/**
 * The constructor starts the decode thread and creates the SurfaceTexture at once, so release() is
 * needed even when prepare() fails or is never called.
 */
class VideoFrameProvider(private val filePath: String, textureId: Int, private val errorListener: VideoFrameProvider.OnErrorListener?) {

    /**
     * Stays null until prepare() reads a track whose width and height are both positive.
     */
    var size: Size? = null
        private set

    private var codec: MediaCodec? = null
    private var outputSurface: Surface? = null
    private var codecInfo: MediaCodecInfo? = null
    private var extractor: MediaExtractor? = null
    /**
     * Set only after the codec has started; until then update() and decodeVideo() return without
     * touching the codec.
     */
    private var prepared = false
    private var duration = 0L
    /**
     * Largest sample time, in ms, that the extractor has read so far; it serves as the end
     * position once the input runs out.
     */
    private var maxFramePts = 0L

    /**
     * decoderEos is set when an output buffer carries the end-of-stream flag, and extractorEos
     * when the last input has been queued; a seek clears both.
     */
    private var decoderEos = false
    private var extractorEos = false

    private val myTag = "VideoDecoder_${decodeThreadId.getAndIncrement()}"
    /**
     * update() and decodeVideo() take the read lock and release() takes the write lock, so the
     * codec and extractor are never freed while either of them is still using them.
     */
    private val lifecycleLock = ReentrantReadWriteLock()
    /**
     * Serialises the flush and extractor seek in seekTo(), which run on the caller's thread, with
     * the input feeding on the decode thread.
     */
    private val codecExtractorSync = Any()
    private val decodeThread = HandlerThread(myTag)
    private val handler: Handler
    /**
     * Closed before a frame is rendered and opened by onFrameAvailable, so update() can wait until
     * the rendered frame reaches the texture.
     */
    private val frameSync: ConditionVariable
    /**
     * 4x4 texture transform matrix, refilled after each successful latch in update().
     */
    val surfaceTextureTransform = FloatArray(16)

    private val surfaceTexture: SurfaceTexture
    private val isStop = AtomicBoolean(false)

    /**
     * A request more than this many ms ahead of the last decoded frame triggers a seek rather than
     * decoding forward.
     */
    private val lagThreshold = 1000L

    /**
     * Running estimate of the largest gap between consecutive output frames in ms, capped at 1000;
     * it widens the "too old" window and the near-end render test.
     */
    private var maxFrameInterval = 34L

    /**
     * Time in ms of the last dequeued output frame; -1 means no frame has been dequeued since the
     * start or the last seek.
     */
    private var framePts = -1L

    private var mediaFormat: MediaFormat? = null

    /**
     * Counts consecutive update() calls that rendered nothing.
     */
    private var updateFrameFailCounter = 0

    private val outputBufferInfo = MediaCodec.BufferInfo()

    val isValid: Boolean
        get() = prepared && !isStop.get()

    fun interface OnErrorListener {
        fun onError(@CodecErrorCode errorCode: Int, mediaFormat: MediaFormat?, codecInfo: MediaCodecInfo?, usingCodecCount: Int)
    }

    /**
     * The frame-available callback only opens frameSync; the frame itself is latched later by
     * update() on the caller's thread.
     */
    init {
        decodeThread.start()
        handler = Handler(decodeThread.looper)
        surfaceTexture = SurfaceTexture(textureId)
        frameSync = ConditionVariable(false)
        val frameAvailableListener = SurfaceTexture.OnFrameAvailableListener { surfaceTexture ->
            if (D) {
                LogUtil.i(myTag, "onFrameAvailable >>> ${surfaceTexture.timestampMillis}")
            }
            frameSync.open()
        }
        // Older API levels have no overload that takes a Handler; from Lollipop on, the callback
        // runs on the decode thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            @Suppress("DEPRECATION")
            surfaceTexture.setOnFrameAvailableListener(frameAvailableListener)
        } else {
            surfaceTexture.setOnFrameAvailableListener(
                    frameAvailableListener, handler)
        }
    }

    /**
     * Runs in a fixed order: extractor, track, codec, configure, start. Each failure releases what
     * was built so far and returns false, and all but the extractor and track steps also notify
     * the listener. An unsupported format only produces a warning, and decoding is still tried.
     */
    fun prepare(): Boolean {
        LogUtil.i(myTag, "prepare >>>")
        val ext = prepareExtractor(filePath)
        ext ?: return false
        val format = ext.selectVideoTrack()
        if (format == null) {
            ext.release()
            return false
        }
        if (format.WIDTH <= 0 || format.HEIGHT <= 0) {
            ext.release()
            return false
        }
        mediaFormat = format
        size = format.SIZE
        duration = format.DURATION_TIME_MILLIS
        LogUtil.i(myTag, "video size: ${size}, duration $duration ms")
        val codec: MediaCodec
        try {
            codec = createDecoderByTypeWithCounter(format.MIME)
        } catch (e: Exception) {
            LogUtil.w(myTag, "can not create decoder for format: " +
                    "MIME=${format.MIME}, PROFILE=${format.strPROFILE}, LEVEL=${format.strLEVEL} " +
                    "WxH=${format.WIDTH}x${format.HEIGHT}")
            ext.release()
            notifyCreateException()
            return false
        }
        this.codec = codec
        codecInfo = codec.codecInfoCompact

        // This step only logs the codec's highest profile/level and size limits, then reports to
        // the listener; it does not abort.
        if (!codec.isFormatSupported(format)) {
            if (codecInfo != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                val capabilities = codec.codecInfo.getCapabilitiesForType(format.MIME)
                val profileLevel = capabilities.maxProfileLevel()
                val supportedProfileLevel = "{PROFILE=${readableProfileOf(format.MIME, profileLevel.profile)}, " +
                        "LEVEL=${readableLevelOf(format.MIME, profileLevel.level)}}, "
                val limits = capabilities.videoCapabilities
                val value = Size(limits.supportedWidths.upper, limits.supportedHeights.upper)
                LogUtil.w(myTag, "supported profile level: $supportedProfileLevel, size limits to: $value")
                LogUtil.w(myTag, "codec: ${codec.name} not support this format: " +
                        "MIME=${format.MIME}, PROFILE=${format.strPROFILE}, LEVEL=${format.strLEVEL} " +
                        "WxH=${format.WIDTH}x${format.HEIGHT}, try anyway")
            }
            notifyCapabilitiesNotSupport()
        }
        LogUtil.i(myTag, "using codec: ${codec.nameCompact} for format: MIME=${format.MIME}, " +
                "PROFILE=${format.strPROFILE}}, LEVEL=${format.strLEVEL}, WxH=${format.WIDTH}x${format.HEIGHT}")
        try {
            // The decoder writes its output straight into this Surface, so decoded frames end up
            // in the SurfaceTexture instead of in byte buffers.
            val surface = Surface(surfaceTexture)
            outputSurface = surface
            codec.configure(format, surface, null, 0)
        } catch (e: Exception) {
            LogUtil.w(myTag, "error when config codec", e)
            ext.release()
            codec.releaseAndCountReference()
            this.codec = null
            notifyConfigureException()
            return false
        }
        try {
            codec.start()
        } catch (e: Exception) {
            LogUtil.w(myTag, "error when start codec", e)
            ext.release()
            codec.releaseAndCountReference()
            this.codec = null
            notifyStartException()
            return false
        }
        // The extractor and the prepared flag are stored only once the codec has started, so the
        // feed loop never sees a half-built decoder.
        this.extractor = ext
        prepared = true
        handler.post { decodeVideo() }
        return true
    }

    /**
     * Returns with framePts at or just past targetPts, or at end of stream. Between them, the
     * texture and surfaceTextureTransform hold the newest frame rendered here.
     */
    fun update(targetPts: Long) {
        lifecycleLock.readLock().withLock {
            if (!prepared) {
                LogUtil.e(myTag, "update before prepare, this should not happen")
                return
            }
            if (isStop.get()) {
                return
            }
            var reqSeek = false
            // Example with maxFrameInterval 34: for target 5000, a frame at 5200 is past 5102 and
            // forces a seek, and so does a frame at 3500, which is behind 4000. The second clause
            // also needs the frame to sit before duration minus 1000, so with duration 9000 a
            // frame at 8500 is decoded forward instead.
            if (framePts > targetPts + 3 * maxFrameInterval || (framePts < targetPts - lagThreshold && framePts < duration - lagThreshold)) {
                // frame too old or lagged more than a threshold - seek to pts
                framePts = -1
                decoderEos = false
                reqSeek = true
                seekTo(targetPts)
            }
            // firstPts is -1 right after a seek, so the interval estimate skips the first frame,
            // which could sit far behind the target.
            var firstPts = framePts
            var needReleaseBuffer = false
            var bufferIndex: Int
            while (framePts < targetPts && !decoderEos) {
                try {
                    outputBufferInfo.set(0, 0, 0, 0)
                    // The timeout is in microseconds, so one call blocks for at most 1 s; on
                    // TRY_AGAIN_LATER the loop gives up for this update.
                    bufferIndex = codec!!.dequeueOutputBuffer(outputBufferInfo, 1_000_000)
                    when (bufferIndex) {
                        MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                        }
                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        }
                        MediaCodec.INFO_TRY_AGAIN_LATER -> {
                            break
                        }
                        else -> {
                            framePts = outputBufferInfo.presentationTimeUs.usToMs
                            // calculate frame max pts interval
                            if (firstPts >= 0) {
                                // Example: with the previous frame at 1000 and this one at 1040,
                                // the interval becomes max(34, 40) = 40, and it never grows beyond
                                // 1000.
                                maxFrameInterval = min(max(maxFrameInterval, framePts - firstPts), 1000)
                                firstPts = framePts
                            }
                            if (D && reqSeek) {
                                LogUtil.d(myTag, "after seek, target position $targetPts ms, picture pts $framePts ms, target - picture ${targetPts - framePts} ms")
                                reqSeek = false
                            }
                            // update frame if the output frame pts is greater than the requested pts, or the end of the stream is reached.
                            decoderEos = outputBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                            // An end-of-stream buffer may carry no usable time, so framePts is
                            // pinned to the last sample time seen on input.
                            if (decoderEos) {
                                framePts = maxFramePts
                                LogUtil.i(myTag, "decoder eos")
                            }
                            // The near-end clause renders a frame slightly short of the target
                            // once input is exhausted. Example: maxFramePts 4980, frame 4950,
                            // interval 34 gives 4984 >= 4980, so it renders even though the target
                            // is 5000.
                            if (framePts >= targetPts || (extractorEos && framePts + maxFrameInterval >= maxFramePts) || decoderEos) {
                                if (outputBufferInfo.size > 0) {
                                    // Closed before rendering, so the later block() waits only for
                                    // this frame's onFrameAvailable and not for an earlier one.
                                    frameSync.close()
                                    if (D) {
                                        LogUtil.d(myTag, "render frame $framePts ms")
                                    }
                                    codec!!.releaseOutputBuffer(bufferIndex, true)
                                    needReleaseBuffer = true
                                } else {
                                    codec!!.releaseOutputBuffer(bufferIndex, false)
                                    needReleaseBuffer = false
                                }
                                break
                            } else {
                                if (D) {
                                    LogUtil.d(myTag, "release frame $framePts ms")
                                }
                                // Frames before the target are decoded and dropped without being
                                // rendered.
                                codec!!.releaseOutputBuffer(bufferIndex, false)
                            }
                        }
                    }
                } catch (e: IllegalStateException) {
                    LogUtil.w(myTag, "dequeueOutputBuffer $e")
                    break
                }
            }
            // If the wait times out after 50 ms, the latch is still attempted; updateTexImage just
            // keeps the previous image if no new frame has arrived.
            if (needReleaseBuffer) {
                if (!frameSync.block(50)) {
                    if (D) {
                        LogUtil.d(myTag, "waiting frame timeout")
                    }
                }
                try {
                    surfaceTexture.updateTexImage()
                    surfaceTexture.getTransformMatrix(surfaceTextureTransform)
                } catch (ise: IllegalStateException) {
                    reportUpdateTexImageException(ise)
                } catch (re: RuntimeException) {
                    reportUpdateTexImageException(re)
                }
                updateFrameFailCounter = 0
            } else {
                // A warning is logged on every 10th consecutive update that renders nothing, and
                // then the count restarts.
                updateFrameFailCounter++
                if (updateFrameFailCounter >= 10) {
                    updateFrameFailCounter = 0
                    LogUtil.w("VideoDecoder", "fail to update frame 10 times!! latest request pts $targetPts")
                }
            }
            if (D) {
                val realTimestamp = surfaceTexture.timestampMillis
                LogUtil.d(myTag, "update frame $needReleaseBuffer, request pts $targetPts, real pts $realTimestamp, diff ${realTimestamp - targetPts}")
            }
        }
    }

    private var updateTexImageExceptionCount = 0

    /**
     * Logs the first failure and then every 100th, so a stuck texture does not flood the log.
     */
    private fun reportUpdateTexImageException(e: RuntimeException) {
        if (updateTexImageExceptionCount % 100 == 0) {
            LogUtil.e("VideoDecoder", "updateTexImage failed", e)
        }
        updateTexImageExceptionCount++
    }

    /**
     * isStop is set first so decodeVideo() stops rescheduling itself, and pending callbacks are
     * dropped. The write lock then waits for any running update() or feed pass before the codec,
     * extractor, Surface and SurfaceTexture are freed.
     */
    fun release() {
        LogUtil.i(myTag, "release >>>")
        isStop.set(true)
        handler.removeCallbacksAndMessages(null)
        decodeThread.quitSafelyCompact()
        lifecycleLock.writeLock().withLock {
            try {
                codec?.stop()
            } catch (e: IllegalStateException) {
                LogUtil.w(myTag, "codec stop: $e")
            }
            codec?.releaseAndCountReference()
            extractor?.release()
            outputSurface?.release()
            surfaceTexture.release()
        }
        LogUtil.i(myTag, "release <<<")
    }

    /**
     * The flush discards every buffer still queued in the decoder, so no stale frames from before
     * the seek come out afterwards.
     */
    private fun seekTo(targetPts: Long) {
        synchronized(codecExtractorSync) {
            try {
                codec?.flush()
            } catch (e: IllegalStateException) {
                LogUtil.w(myTag, "codec flush: $e")
            }
            extractorEos = false
            // The target is clamped to the duration; SEEK_TO_PREVIOUS_SYNC lands on the key frame
            // at or before it, and update() then decodes forward from there.
            val realPosition = min(targetPts, duration)
            LogUtil.d(myTag, "request seek to $targetPts ms, duration $duration ms")
            try {
                extractor?.seekTo(realPosition.msToUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                handler.post { decodeVideo() }
            } catch (e: IllegalStateException) {
                LogUtil.w("VideoDecoder", "extractor seek to: $e")
            }
        }
    }

    private var illegalStateExceptionTimes = 0

    /**
     * Reschedules itself every 10 ms while the provider is not stopped, which keeps the decoder's
     * input topped up between update() calls.
     */
    private fun decodeVideo() {
        if (!prepared) {
            return
        }
        if (isStop.get()) {
            return
        }
        lifecycleLock.readLock().withLock {
            decodeVideoLocked()
            if (!isStop.get()) {
                handler.postDelayed({ decodeVideo() }, 10L)
            }
        }
    }

    /**
     * Fills every free input buffer without blocking, and stops when none is free or once the end
     * of stream has been queued.
     */
    private fun decodeVideoLocked() {
        val dec = codec ?: return
        val ext = extractor ?: return

        synchronized(codecExtractorSync) {
            try {
                var inputBufferId: Int
                while (!extractorEos) {
                    // A timeout of 0 makes this call non-blocking; -1 is the try-again-later
                    // result, meaning no input buffer is free.
                    inputBufferId = dec.dequeueInputBuffer(0)
                    if (inputBufferId == -1) {
                        break
                    }
                    if (ext.isEndOfStream) {
                        LogUtil.i(myTag, "extractor eos, max pts $maxFramePts ms")
                        extractorEos = true
                        // Queues an empty buffer flagged end-of-stream; the decoder hands that
                        // flag back on a later output buffer, where update() picks it up.
                        dec.queueInputBuffer(inputBufferId, 0, 0, maxFramePts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    } else {
                        dec.getInputBufferCompact(inputBufferId)
                                ?.also {
                                    val dataSize = ext.readSampleData(it, 0)
                                    val sampleTimeUs = ext.sampleTime
                                    val isKeyFrame = ext.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0
                                    // maxFramePts tracks the largest sample time in ms, which
                                    // later stands in for the time of the end-of-stream frame.
                                    maxFramePts = max(maxFramePts, sampleTimeUs.usToMs)
                                    dec.queueInputBuffer(inputBufferId, 0, dataSize, sampleTimeUs, if (isKeyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                                }
                    }
                    ext.advance()
                }
            } catch (e: IllegalStateException) {
                // Illegal states are counted and logged sparsely. The listener hears about
                // decoding errors at most once per instance.
                maybeReportIllegalStateException(e)
                notifyDecodingException()
            } catch (e: Throwable) {
                notifyDecodingException()
                LogUtil.w(myTag, "error when decode video", e)
            }
        }
    }

    /**
     * Logs at counts 0, 10000, 20000 and so on, and after more than 100000 failures sets isStop,
     * which halts both the feed loop and update().
     */
    private fun maybeReportIllegalStateException(exception: IllegalStateException) {
        if (illegalStateExceptionTimes % 10000 == 0) {
            LogUtil.w(myTag, "illegal state $illegalStateExceptionTimes times", exception)
        }
        illegalStateExceptionTimes++
        if (illegalStateExceptionTimes > 100000) {
            isStop.set(true)
        }
    }

    /**
     * Any failure to open the file releases the extractor and returns null, so prepare() simply
     * returns false.
     */
    private fun prepareExtractor(filePath: String): MediaExtractor? {
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(filePath)
            extractor
        } catch (e: Exception) {
            LogUtil.w(myTag, "prepareExtractor error: ${e::class.java.simpleName}", e)
            extractor.release()
            null
        }
    }

    /**
     * codecCounter goes up on each creation here and down in releaseAndCountReference, and its
     * current value is passed to every listener call.
     */
    private fun createDecoderByTypeWithCounter(mime: String): MediaCodec {
        val codec = MediaCodec.createDecoderByType(mime)
        val counter = codecCounter.incrementAndGet()
        LogUtil.i(myTag, "createCodec, total=$counter, name=${codec.nameCompact}")
        return codec
    }

    private fun MediaCodec.releaseAndCountReference() {
        release()
        LogUtil.i(myTag, "releaseCodec, remain: ${codecCounter.decrementAndGet()}")
    }

    /**
     * Each notify method passes a fixed code along with the format and codec info known at that
     * moment; either may still be null.
     */
    private fun notifyCreateException() {
        errorListener?.onError(1, mediaFormat, codecInfo, codecCounter.get())
    }

    private fun notifyCapabilitiesNotSupport() {
        errorListener?.onError(2, mediaFormat, codecInfo, codecCounter.get())
    }

    private fun notifyConfigureException() {
        errorListener?.onError(3, mediaFormat, codecInfo, codecCounter.get())
    }

    private fun notifyStartException() {
        errorListener?.onError(4, mediaFormat, codecInfo, codecCounter.get())
    }

    private var hadNotifyDecodingException = false

    /**
     * The flag limits decoding errors to a single listener call, even though decodeVideoLocked()
     * may hit the same failure on every 10 ms pass.
     */
    private fun notifyDecodingException() {
        if (hadNotifyDecodingException) return
        hadNotifyDecodingException = true
        errorListener?.onError(5, mediaFormat, codecInfo, codecCounter.get())
    }

}
