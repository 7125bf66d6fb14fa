/*
 * Records only fresh camera frames and adds their processing time to the render report.
 */
package com.tencent.wesing.recordsdk.record

import com.tencent.wesing.recordsdk.processor.RecordProcessor

class CameraRecordProcessor(
    private val observer: ManagerStatus
) : RecordProcessor<CameraProcessState>() {

    override fun glProcess(state: CameraProcessState) {
        if (!state.isNewFrame) {
            return
        }
        // Resets the shared timer so the elapsed time covers only this record pass.
        CameraProcessTimer.getInstance().reset()
        super.glProcess(state)
        val renderReport = observer.renderReport
        renderReport.setRecordTime(renderReport.recordTime + CameraProcessTimer.getInstance().elapsedTime())
    }
}
