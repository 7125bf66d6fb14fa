/*
 * Camera source step that skips frames that are not new and adds the shared timer's reading, taken
 * after the parent step, to the render report's camera-source total. Its status observer is fixed
 * to the manager status.
 */
package com.tencent.wesing.recordsdk.record

import android.app.Activity
import com.tencent.wesing.camerasource.CameraStatusObserver
import com.tencent.wesing.recordsdk.processor.CameraSourceProcessor

class TimedCameraSourceProcessor(activity: Activity, private val observer: ManagerStatus) : CameraSourceProcessor<CameraProcessState>(activity) {

    /**
     * ManagerStatus is a CameraStatusObserver, so the manager's status serves as the camera's
     * status observer.
     */
    private var cameraStatusObserver: CameraStatusObserver = observer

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
     * Reads return the manager status, and any assignment throws, so callers must set the observer
     * on the manager instead.
     */
    override var statusObserver: CameraStatusObserver?
        get() = cameraStatusObserver
        set(value) = throw IllegalStateException("use CameraEffectManager.statusObserver instead")
}
