/*
 * Drives one video recording session on top of an IEncoder and an MVRecordBlocker. glInit swaps in
 * a new encoder chosen by MVEncoderDetector and a fresh blocker. glPrepare must succeed before any
 * other call does anything. After that, startRecord, pauseRecord, resumeRecord and stopRecord flip
 * the recording flag and pass each transition to both the encoder and the blocker. onCaptured
 * forwards GL frames to the encoder only while recording, with the blocker attached. stopRecord
 * suspends until the encoder reports that it has finished flushing.
 */
package com.tencent.wesing.media.video.codec

import com.tencent.component.utils.LogUtil
import com.tencent.wesing.media.codec.EncodeStatus
import com.tencent.wesing.media.interfaces.RecordConfig
import com.tencent.wesing.media.video.MVRecordBlocker
import com.tencent.wesing.media.video.probe.MVEncoderDetector
import kotlinx.coroutines.CompletableDeferred

open class MVRecorder {

    companion object {
        const val TAG = "MVRecorder"
    }

    /**
     * Set only by a successful glPrepare. Every public action below checks it first.
     */
    private var prepared = false
    private var recording = false

    var mvBlocker = MVRecordBlocker()
        private set

    var encoder: IEncoder = DefaultEncoder()

    val isRecord: Boolean
        get() = recording

    val isPrepared: Boolean
        get() = prepared

    fun glInit(config: RecordConfig): MVEncoderDetector.EncodeInitResult {
        val pair = MVEncoderDetector.glCreateEncoder(config)

        val result = pair.first
        val encoder = pair.second

        // A new blocker per init, so no state from an earlier session leaks into the next encoder.
        mvBlocker = MVRecordBlocker()
        this.encoder = encoder
        return result
    }

    fun glPrepare(callback: IEncoderCallback): Boolean {
        return this.encoder.prepare(callback).let { status ->
            if (status != EncodeStatus.success()) {
                LogUtil.e(TAG, "prepare fail : $status")
                false
            } else {
                prepared = true
                true
            }
        }
    }

    fun startRecord() {
        if (prepared && !recording) {
            encoder.start()
            mvBlocker.start()
            recording = true
        }
    }

    suspend fun stopRecord() {
        if (prepared) {
            // Bridges the encoder's callback to a suspension point, so the caller resumes only
            // after the encoder has flushed.
            val completeDeferred = CompletableDeferred<Any?>()
            encoder.stop(
                object : ICompleteCallback {
                    override fun onComplete() {
                        completeDeferred.complete(null)
                    }
                }
            )
            completeDeferred.await()

            // Runs after the encoder has completed, never before.
            mvBlocker.stop()
            recording = false
        }
    }

    fun pauseRecord() {
        if (prepared && recording) {
            mvBlocker.pause()
            encoder.pause()
            // Clearing the flag makes onCaptured drop frames and lets resumeRecord or startRecord
            // act.
            recording = false
        }
    }

    fun resumeRecord() {
        if (prepared && !recording) {
            // The flag is set before resuming, the reverse of pauseRecord's order.
            recording = true
            encoder.resume()
            mvBlocker.resume()
        }
    }

    fun onCaptured(textureId: Int, duration: Long) {
        if (prepared && recording) {
            encoder.encode(textureId, duration, mvBlocker)
        }
    }

    fun release() {
        if (prepared) {
            encoder.release()
        }
    }
}
