package com.tencent.wesing.recordsdk.record

import com.tencent.wesing.recordsdk.processor.filter.BeautyFilterSetProcessor

class CameraBeautyFilterSetProcessor(private val observer: ManagerStatus) : BeautyFilterSetProcessor<CameraProcessState>() {
    override fun glProcess(state: CameraProcessState) {
        if (!state.isNewFrame) {
            return
        }
        // Started right before super so only this pass is added to the running beauty-filter
        // total.
        TimerHolder.timer.start()
        super.glProcess(state)
        observer.getRenderReport().let {
            it.setBeautyFilterTime(it.getBeautyFilterTime() + TimerHolder.timer.elapsed())
        }
    }
}
