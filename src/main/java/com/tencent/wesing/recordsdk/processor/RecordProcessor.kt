/*
 * Records the GL pipeline's frames into an encoder. Each frame goes through the sticker filter, a
 * 180° rotation with horizontal flip and, if the view size differs from the configured record
 * size, an aspect-fill crop; the result goes to MVRecorder with the current record time. Callers
 * use initRecord, then prepareRecord, then start, pause, resume and stop. RecordStatus is shared
 * by the control methods, the encoder callback and glProcess, which draws nothing unless the
 * status allows it.
 */
package com.tencent.wesing.recordsdk.processor

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.kit.process.ProcessState
import com.tencent.wesing.media.interfaces.RecordConfig
import com.tencent.wesing.media.interfaces.RecordStatus
import com.tencent.wesing.media.video.codec.IEncoderCallback
import com.tencent.wesing.media.video.codec.MVRecorder
import com.tencent.wesing.media.video.probe.MVEncoderDetector
import com.lordaren.lib_image.wesing.gpuimage.AspectFillFilter
import com.lordaren.lib_image.wesing.gpuimage.RotationFilter
import com.lordaren.lib_image.wesing.gpuimage.StickerFilter
import com.lordaren.lib_image.wesing.gpuimage.util.Rotation
import com.lordaren.lib_image.wesing.util.applyFilterSize
import kotlinx.coroutines.withContext

open class RecordProcessor<T : ProcessState> : CoroutineProcessor<T>() {
    companion object {
        private const val TAG = "RecordProcessor"
    }

    lateinit var recordConfig: RecordConfig
        private set
    var status: RecordStatus = RecordStatus()
        private set
    var mvRecorder: MVRecorder = MVRecorder()
        private set

    private val rotationFilter: RotationFilter = RotationFilter()
    private val cropFilter: AspectFillFilter = AspectFillFilter()
    val stickerFilter = StickerFilter()

    override fun glInit() {}

    /**
     * Releases the old recorder and replaces both it and status, so calling this again drops any
     * recording in progress; glInit runs in the processor's own coroutine context and its result
     * is returned unchanged.
     */
    suspend fun initRecord(recordConfig: RecordConfig): MVEncoderDetector.EncodeInitResult {
        LogUtil.i(TAG, "init $recordConfig")
        mvRecorder.release() // 先释放之前的资源
        mvRecorder = MVRecorder() //再创建新的录制器
        this.recordConfig = recordConfig
        status = RecordStatus()
        val result = withContext(this@RecordProcessor.coroutineContext) {
            LogUtil.i(TAG, "init in gl coroutine")
            return@withContext mvRecorder.glInit(recordConfig)
        }
        LogUtil.i(TAG, "init result $result")
        return result
    }

    suspend fun prepareRecord(): Boolean {
        LogUtil.i(TAG, "prepare")
        // Prepare is refused unless status reports stopped, so it cannot re-prepare over an active
        // recording.
        if (!status.isStopped()) {
            LogUtil.w(TAG, "please stop before prepare")
            return false
        }
        // Without initRecord, recordConfig stays unset and the size check in glProcess would throw
        // on first read.
        if (!::recordConfig.isInitialized) {
            LogUtil.w(TAG, "please call initRecord before prepareRecord")
            return false
        }
        val success = withContext(this@RecordProcessor.coroutineContext) {
            LogUtil.i(TAG, "prepare in gl coroutine")
            // Each encoded packet reports its type and time to status; the Long time is narrowed
            // with toInt, so values past Int range wrap.
            return@withContext mvRecorder.glPrepare(object : IEncoderCallback {
                override fun onEncode(data: ByteArray?, type: Int, timeMills: Long) {
                    status.onEncoded(type, timeMills.toInt())
                }
            })
        }
        if (!success) {
            LogUtil.e(TAG, "record prepare fail")
        }
        return success
    }

    /**
     * Start, stop, pause and resume are guarded only by mvRecorder.isPrepared; each updates status
     * first, then the recorder.
     */
    fun startRecord() {
        if (!mvRecorder.isPrepared) {
            LogUtil.w(TAG, "please call prepareRecord() before startRecord")
            return
        }

        LogUtil.i(TAG, "startRecord $recordConfig")
        status.start()
        mvRecorder.startRecord()
    }

    suspend fun stopRecord() {
        if (!mvRecorder.isPrepared) {
            LogUtil.w(TAG, "please call prepareRecord() before stopRecord")
            return
        }
        LogUtil.i(TAG, "stopRecord")
        status.stop()
        mvRecorder.stopRecord()
    }

    fun pauseRecord() {
        if (!mvRecorder.isPrepared) {
            LogUtil.w(TAG, "please call prepareRecord() before pauseRecord")
            return
        }
        LogUtil.i(TAG, "pauseRecord")
        status.pause()
        mvRecorder.pauseRecord()
    }

    fun resumeRecord() {
        if (!mvRecorder.isPrepared) {
            LogUtil.w(TAG, "please call prepareRecord() before startRecord")
            return
        }
        LogUtil.i(TAG, "resumeRecord")
        status.resume()
        mvRecorder.resumeRecord()
    }

    override fun glProcess(state: T) {
        super.glProcess(state)
        // Frames are skipped unless status is both started and recording.
        if (!status.isStarted()) return
        if (!status.isRecording()) return
        val sourceTexture = state.currentTexture.id
        applyFilterSize(stickerFilter, state.viewWidth, state.viewHeight)
        var drawTexture = stickerFilter.draw(sourceTexture)
        // Rotation and flip are set again on every frame; the output keeps the view size, so
        // cropping below compares view and record sizes.
        rotationFilter.setRotation(Rotation.ROTATION_180)
        rotationFilter.setFlipHorizontal(true)
        rotationFilter.applyOutputSize(state.viewWidth, state.viewHeight)
        drawTexture = rotationFilter.draw(drawTexture)
        // crop only when the view size differs from the configured record size
        if (state.viewWidth != recordConfig.width || state.viewHeight != recordConfig.height) {
            // For example, a 1080x1920 view with a 720x1280 config fails the size check, so the
            // frame is cropped and scaled to 720x1280 before encoding.
            cropFilter.setAspectFillSize(
                state.viewWidth, // 1. 之前预览大小  2. 先裁切区域 再缩放 3. 输出尺寸,即编码时候实际的 format
                state.viewHeight,
                recordConfig.width,
                recordConfig.height
            )
            drawTexture = cropFilter.draw(drawTexture)
        }
        // The frame is tagged with status.recordTime, not the wall clock.
        mvRecorder.onCaptured(
            drawTexture,
            status.recordTime
        )
    }

    /**
     * Releases every filter and the recorder.
     */
    override fun glRelease() {
        rotationFilter.release()
        cropFilter.release()
        stickerFilter.release()
        mvRecorder.release()
    }
}
