package com.tencent.wesing.recordsdk.record

import com.tencent.wesing.recordsdk.processor.filter.NESTFilterProcessor

/**
 * The camera chain's colour filter: only a new camera frame is filtered, so a repeated state
 * (already filtered) is not filtered twice.
 */
class CameraFilterProcessor(observer: ManagerStatus) : NESTFilterProcessor<CameraProcessState>() {
    override fun glProcess(state: CameraProcessState) {
        if (!state.isNewFrame) {
            return
        }
        super.glProcess(state)
    }
}
