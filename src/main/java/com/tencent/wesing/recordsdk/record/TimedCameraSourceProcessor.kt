package com.tencent.wesing.recordsdk.record

import android.app.Activity
import com.tencent.wesing.camerasource.CameraStatusObserver
import com.tencent.wesing.recordsdk.processor.CameraSourceProcessor

class TimedCameraSourceProcessor(activity: Activity, private val observer: ManagerStatus) : CameraSourceProcessor<CameraProcessState>(activity) {

    /**
     * The cast fails at construction unless observer also implements CameraStatusObserver.
     */
    private var cameraStatusObserver = observer as CameraStatusObserver

    override fun glProcess(state: CameraProcessState) {
        if (!state.isNewFrame) {
            return
        }
        TimerHolder.getTimer().start()
        super.glProcess(state)
        observer.renderReport.let {
            it.setCameraSourceTime(it.getCameraSourceTime() + TimerHolder.getTimer().timeNow)
        }
    }

    /**
     * The observer is fixed by the constructor, so assigning it always throws.
     */
    override var statusObserver: CameraStatusObserver?
        get() = cameraStatusObserver
        set(value) = throw IllegalStateException("use CameraEffectManager.statusObserver instead")
}
