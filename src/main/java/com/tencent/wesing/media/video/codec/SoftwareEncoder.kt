/*
 * Encodes GL frames in software into an MP4 file. encode reads a texture's pixels into a byte
 * buffer. It optionally routes the buffer through an MVRecordBlocker, which may return zero or
 * more frames, and queues the results in an EncodeQueue. start launches an EncodeThread that
 * drains that queue into a SoftwareVideoEncoder writing through Mp4Wrapper. stop interrupts the
 * thread, which keeps encoding until the queue is empty. It then flushes and releases the session
 * under a lock and invokes the stored completion callback. prepare must succeed first, and a
 * second prepare finalizes the previous session.
 */
package com.tencent.wesing.media.video.codec

import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.encodesdk.Mp4Wrapper
import com.tencent.wesing.media.VideoSaveInfo
import com.tencent.wesing.media.codec.EncodeQueue
import com.tencent.wesing.media.codec.EncodeReport
import com.tencent.wesing.media.codec.EncodeStatus
import com.tencent.wesing.media.codec.MediaSynthesizer
import com.tencent.wesing.media.codec.SoftwareVideoEncoder
import com.tencent.wesing.media.codec.IVideoEncodeCallback
import com.tencent.wesing.media.codec.VideoEncodeProfile
import com.tencent.wesing.media.interfaces.RecordConfig
import com.tencent.wesing.media.video.MVRecordBlocker
import com.lordaren.lib_image.wesing.gpuimage.util.PixelReader

class SoftwareEncoder(private val recordConfig: RecordConfig) : IEncoder {

    companion object {
        const val TAG = "SoftwareEncoder"
    }

    override val isHardwareEncoder: Boolean = false

    private var isPrepared: Boolean = false
    private val decodeQueue: EncodeQueue = EncodeQueue()

    private var mp4Wrapper = Mp4Wrapper()

    private var encodeThread: EncodeThread? = null
    private var videoEncoder: SoftwareVideoEncoder? = null
    private var completeCallback: ICompleteCallback? = null
    private var encoderCallback: IEncoderCallback? = null

    /**
     * Together with isPrepared and mMutex, this makes flushAndRelease take effect once per
     * prepare, whether it is called from prepare or from the encode thread.
     */
    private var isReleased = false
    private var profile = VideoEncodeProfile()
    private var info = VideoSaveInfo()

    private val mMutex = Any()

    /**
     * Width and height are also used in encode to read back pixels, so readback size matches the
     * encoder profile.
     */
    init {
        profile.videoWidth = recordConfig.width
        profile.videoHeight = recordConfig.height
        profile.videoFrameRate = recordConfig.frameRate
        profile.crf = recordConfig.encodeParam.crf
        profile.gopSize = recordConfig.encodeParam.gopSize
        profile.level = recordConfig.encodeParam.level
        profile.preset = recordConfig.encodeParam.preset
        info.dstFilePath = recordConfig.outputPath
    }

    override val encodeReport: EncodeReport
        get() = decodeQueue.report

    override fun prepare(callback: IEncoderCallback?): Int {
        // Re-preparing finalizes the previous output before Mp4Wrapper is initialized again.
        if (isPrepared) {
            flushAndRelease()
            isPrepared = false
        }

        val ret = mp4Wrapper.init(info.dstFilePath, profile.videoWidth, profile.videoHeight, MediaSynthesizer.VIDEO_TIME_SCALE, profile.videoFrameRate, profile.numChannels, profile.sampleRate, 1024)
        // On failure isPrepared stays as set above, so start and encode do nothing.
        if (ret < 0) {
            LogUtil.e("MediaSynthesizer", "init Mp4Wrapper fail ret: $ret")
            return EncodeStatus.mp4InitError()
        }
        LogUtil.d(TAG, "prepare")
        encoderCallback = callback

        videoEncoder = SoftwareVideoEncoder(mp4Wrapper, profile, info)
        // Encoded output is relayed to whichever callback prepare received.
        videoEncoder?.prepare(object : IVideoEncodeCallback {
            override fun onEncode(encode: ByteArray, length: Int, duration: Long) {
                encoderCallback?.onEncode(encode, length, duration)
            }
        })
        isPrepared = true
        isReleased = false

        return EncodeStatus.success()
    }

    override fun release() {
        LogUtil.i(TAG, "release")
    }

    private fun flushAndRelease() {
        // Locked because this runs on the encode thread after a stop and on the caller's thread
        // during a re-prepare.
        synchronized(mMutex) {
            if (isPrepared && !isReleased) {
                LogUtil.d(TAG, "release")
                videoEncoder?.release()

                MediaSynthesizer.releaseWrapper(mp4Wrapper, EncodeStatus.success(), profile, info)

                decodeQueue.release()
                isReleased = true
            }
        }
        System.gc()
    }

    override fun start() {
        if (isPrepared) {
            LogUtil.i(TAG, "startRecord")
            // A new thread is created on each start.
            encodeThread = EncodeThread().apply { start() }
        }
    }

    override fun stop(callback: ICompleteCallback?) {
        LogUtil.i(TAG, "stopRecord")
        // Stored before the interrupt, so the thread finds it after it finishes draining.
        completeCallback = callback
        if (isPrepared) {
            encodeThread?.interrupt()
        }
    }

    override fun pause() {
    }

    override fun resume() {
    }

    override fun encode(textureId: Int, duration: Long, blocker: MVRecordBlocker?) {
        if (isPrepared) {
            // Taken before the pixel readback and given to the blocker as the frame's wall-clock
            // time.
            val nowMs = System.currentTimeMillis()
            val buffer = PixelReader.getInstance().readPixels(textureId, recordConfig.width, recordConfig.height)

            // With no blocker, the frame is queued with the caller's duration. Otherwise each
            // returned entry with a non-null buffer is queued with its own duration and length,
            // and a null result queues nothing.
            if (blocker == null) {
                decodeQueue.queueBuffer(duration, buffer, buffer.size)
            } else {
                val data = blocker.process(buffer, duration, nowMs)
                data?.forEach {
                    val buffer = it.buffer
                    if (buffer != null) {
                        decodeQueue.queueBuffer(it.duration, buffer, it.len)
                    }
                }
            }
        }
    }

    inner class EncodeThread : Thread() {
        override fun run() {
            // The loop leaves only when interrupted and the queue is empty, so frames queued
            // before stop are still encoded.
            while (true) {
                if (isInterrupted) {
                    LogUtil.d(TAG, "waiting for stop, decode queue remain: " + decodeQueue.currentQueueSize)
                }
                if (isInterrupted && decodeQueue.isEmpty()) {
                    LogUtil.i(TAG, "while break")
                    break
                }
                try {
                    val buffer = decodeQueue.getBuffer()

                    buffer.buffer?.let { data ->
                        videoEncoder?.encodeVideo(data, data.size, buffer.duration)
                    }

                    // The slot goes back to the queue after its data has been encoded.
                    decodeQueue.recycleBuffer(buffer)
                } catch (e: InterruptedException) {
                    LogUtil.i(TAG, "encodeVideo interrupted")
                    // Catching the exception clears the interrupt status, so it is set again for
                    // the exit check above to see the stop.
                    interrupt()
                }
            }

            LogUtil.i(TAG, "encodeVideo process finished")
            // Finalizes the file on this thread before signalling completion, which releases
            // MVRecorder.stopRecord's await.
            flushAndRelease()
            LogUtil.i(TAG, "release finished")
            completeCallback?.onComplete()
        }
    }
}
