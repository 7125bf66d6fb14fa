/*
 * Runs the beauty filter set only on new camera frames and adds the shared timer's reading to the
 * render report's beauty-filter total.
 */
package com.tencent.wesing.recordsdk.record

import com.tencent.wesing.recordsdk.processor.filter.NESTBeautyFilterSetProcessor

class CameraBeautyFilterSetProcessor(private val observer: ManagerStatus) : NESTBeautyFilterSetProcessor<CameraProcessState>() {
    override fun glProcess(state: CameraProcessState) {
        if (!state.isNewFrame) {
            return
        }
        TimerHolder.getTimer().start()
        super.glProcess(state)
        observer.renderReport.let {
            // The time is added to the stored total rather than replacing it, so the total keeps
            // growing across frames.
            it.setBeautyFilterTime(it.getBeautyFilterTime() + TimerHolder.getTimer().timeNow)
        }
    }
}
