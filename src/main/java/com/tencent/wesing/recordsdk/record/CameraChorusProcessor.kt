/*
 * Wraps the chorus processor for camera recording. It adds each new frame's chorus time to the
 * observer's render report, and reports failures in GL init, prepare and play to the observer on
 * the main dispatcher instead of throwing them.
 */
package com.tencent.wesing.recordsdk.record

import com.tencent.wesing.recordsdk.processor.chorus.ChorusProcessor
import com.tencent.wesing.recordsdk.processor.chorus.IChorusScript
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 唱歌合唱处理流程函数
 */
class CameraChorusProcessor(private val observer: ManagerStatus) :
    ChorusProcessor<CameraProcessState>() {

    override fun glProcess(state: CameraProcessState) {
        // Frames that are not new skip chorus processing and add no time to the report.
        if (!state.isNewFrame) return
        // Started just before the super call, so timeNow covers only the chorus work.
        TimerHolder.getTimer().start()
        super.glProcess(state)
        // Add the time spent on this frame to the render report
        val renderReport = observer.renderReport
        // chorusTime keeps growing across frames, so it holds a running total rather than the time
        // of one frame.
        renderReport.chorusTime = renderReport.chorusTime + TimerHolder.getTimer().timeNow
    }

    override fun glInit() {
        try {
            super.glInit()
        } catch (e: Exception) {
            // The error is delivered later on the main dispatcher and not rethrown, so glInit
            // returns normally after a failure.
            launch(Dispatchers.Main) {
                observer.onError(ManagerError.CHORUS_INIT, e)
            }
        }
    }

    /**
     * As with glInit, a failure shows up only through onError with CHORUS_PREPARE, and the suspend
     * call itself returns normally.
     */
    override suspend fun prepare(videoPath: String, script: IChorusScript, isUseCompat: Boolean?) {
        try {
            super.prepare(videoPath, script, isUseCompat)
        } catch (e: Exception) {
            launch(Dispatchers.Main) {
                observer.onError(ManagerError.CHORUS_PREPARE, e)
            }
        }
    }

    override fun play() {
        try {
            super.play()
        } catch (e: Exception) {
            launch(Dispatchers.Main) {
                observer.onError(ManagerError.CHORUS_PLAY, e)
            }
        }
    }
}
