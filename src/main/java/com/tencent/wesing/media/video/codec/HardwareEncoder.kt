/*
 * Drives an EncodeHandler from the caller's thread: prepare starts a dedicated handler thread and
 * hands it the callback, and every later call becomes a message posted to that thread in order.
 * Frame timestamps come from the elapsed-realtime clock minus the total time spent paused; pause
 * and resume record times under timeLock and encode folds them in. Stop and release post their
 * messages and then call quitSafely, so frames, the stop and the release already queued still run
 * before the looper ends.
 */
package com.tencent.wesing.media.video.codec

import android.os.HandlerThread
import android.os.SystemClock
import androidx.annotation.RequiresApi
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.codec.VideoEncoder
import com.tencent.wesing.media.codec.EncodeReport
import com.tencent.wesing.media.codec.EncodeStatus
import com.tencent.wesing.media.interfaces.RecordConfig
import com.tencent.wesing.media.video.MVRecordBlocker

/**
 * 硬件编码器
 */
@RequiresApi(21)
class HardwareEncoder(val videoEncoder: VideoEncoder, val config: RecordConfig) : IEncoder {

    companion object {
        const val TAG = "HardwareEncoder"
    }

    private var encodeHandler: EncodeHandler? = null
    private var encodeThread: HandlerThread? = null
    override val isHardwareEncoder: Boolean = true
    /**
     * Set by pause and resume, and cleared by encode once a pause followed by a later resume has
     * been added to deltaTimeNanos.
     */
    @Volatile private var pauseTimeNanos = 0L
    @Volatile private var resumeTimeNanos = 0L
    /**
     * Total paused time; nothing here resets it, including prepare.
     */
    @Volatile private var deltaTimeNanos = 0L
    private var isPrepared = false
    private var isReleased = false
    private val timeLock = Any()
    /**
     * Makes the check and set of isReleased atomic, so MSG_RELEASE is posted at most once per
     * prepare.
     */
    private val releaseLock = Any()

    /**
     * Builds a new report on each read.
     */
    override val encodeReport: EncodeReport
        get() = EncodeReport(true)

    override fun prepare(callback: IEncoderCallback?): Int {
        if (isPrepared) {
            isPrepared = false
            release()
            // With isPrepared cleared, release sends no MSG_RELEASE, so videoEncoder stays usable
            // for the new thread; only the old thread is quit.
            encodeThread?.quitSafely()
        }
        LogUtil.d(TAG, "prepare")
        encodeThread = HandlerThread("video-encode-thread").apply {
            start()
        }
        encodeThread?.run {
            encodeHandler = EncodeHandler(videoEncoder, this.looper)
        }
        encodeHandler?.let { it.sendMessage(it.obtainMessage(EncodeHandler.MSG_PREPARE, callback)) }
        isPrepared = true
        isReleased = false
        return EncodeStatus.success()
    }

    override fun start() {
        if (isPrepared) {
            LogUtil.d(TAG, "start")
            encodeHandler?.let { it.sendMessage(it.obtainMessage(EncodeHandler.MSG_START)) }
            synchronized(timeLock) {
                // Seeds resumeTimeNanos; while pauseTimeNanos is 0 this adds no delta.
                resumeTimeNanos = SystemClock.elapsedRealtimeNanos()
            }
        }
    }

    override fun resume() {
        synchronized(timeLock) {
            resumeTimeNanos = SystemClock.elapsedRealtimeNanos()
        }
    }

    override fun pause() {
        synchronized(timeLock) {
            pauseTimeNanos = SystemClock.elapsedRealtimeNanos()
        }
    }

    override fun stop(callback: ICompleteCallback?) {
        if (isPrepared) {
            LogUtil.d(TAG, "stop")
            encodeHandler?.let { it.sendMessage(it.obtainMessage(EncodeHandler.MSG_STOP, callback)) }
            // MSG_RELEASE is queued behind MSG_STOP, so the encoder is stopped and the callback
            // told before it is released.
            release()
        }
    }

    override fun release() {
        synchronized(releaseLock) {
            if (isPrepared && !isReleased) {
                LogUtil.d(TAG, "release")
                encodeHandler?.let { it.sendMessage(it.obtainMessage(EncodeHandler.MSG_RELEASE)) }
                encodeThread?.run {
                    this.quitSafely()
                }
                isReleased = true
            }
        }
    }

    override fun encode(textureId: Int, duration: Long, blocker: MVRecordBlocker?) {
        encodeHandler?.run {
            val timeNanos = SystemClock.elapsedRealtimeNanos()
            synchronized(timeLock) {
                // accumulate the time spent paused so it is excluded from the timestamps
                if (pauseTimeNanos != 0L && resumeTimeNanos > pauseTimeNanos) {
                    // For example, pause at 10 s and resume at 12 s add 2 s, so a frame taken at
                    // 13 s is stamped 11 s; while still paused, resume is not after pause and
                    // nothing is added yet.
                    deltaTimeNanos += resumeTimeNanos - pauseTimeNanos
                    resumeTimeNanos = 0L
                    pauseTimeNanos = 0L
                    LogUtil.i(TAG, "mDeltaTime=$deltaTimeNanos;${Thread.currentThread().id}")
                }
            }
            // Posted just before MSG_ENCODE on the same queue, so that encode draws this texture.
            sendMessage(this.obtainMessage(EncodeHandler.MSG_SETTEXTURE, textureId, 0, null))
            val encodeTime = timeNanos - deltaTimeNanos
            // Message args are ints, so the timestamp is sent as its high and low 32-bit halves.
            sendMessage(this.obtainMessage(EncodeHandler.MSG_ENCODE, (encodeTime shr 32).toInt(), encodeTime.toInt()))
        }
    }
}
