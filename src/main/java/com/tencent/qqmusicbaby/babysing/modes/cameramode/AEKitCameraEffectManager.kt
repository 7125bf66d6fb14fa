/*
 * Runs a camera source processor and a recording processor through an effect manager's GL pipeline
 * and passes their status callbacks to an optional external observer. Both processors share one
 * status object, which logs events and forwards them. The camera's frame-available listener sets a
 * volatile flag, and each render request in createRenderState uses up that flag to build either a
 * new-frame state or a reused, not-new state. Render requests and new frames are counted in the
 * shared render report.
 */
package com.tencent.qqmusicbaby.babysing.modes.cameramode

import android.app.Activity
import com.tencent.blackkey.component.logging.Logger
import com.tencent.intoo.effect.kit.MagicEffectManager
import com.tencent.intoo.effect.kit.MagicEffectView
import com.tencent.intoo.story.app.AppContextHolder
import com.lordaren.lib_image.wesing.AppHolder
import com.tencent.wesing.camerasource.CameraError
import com.tencent.wesing.camerasource.FrameRateCounter
import com.tencent.wesing.recordsdk.record.CameraProcessState
import com.tencent.wesing.recordsdk.record.RenderReport
import com.tencent.wesing.recordsdk.record.CameraRecordProcessor
import com.tencent.wesing.recordsdk.record.ManagerError
import com.tencent.wesing.recordsdk.record.ManagerStatus
import com.tencent.wesing.recordsdk.record.ManagerStatusObserver

open class AEKitCameraEffectManager(activity: Activity, hostView: MagicEffectView) : MagicEffectManager<CameraProcessState>() {

    var statusObserver: ManagerStatusObserver? = null

    /**
     * Volatile so that a set from the frame listener or onOpened is seen by the next
     * createRenderState call.
     */
    @Volatile
    private var hasNewFrame: Boolean = false

    /**
     * Reused for render requests that have no new frame. It starts as not-new.
     */
    private var lastState = CameraProcessState(false)

    // Logs processor events and forwards them to the external observer
    private val managerStatus = object : ManagerStatus {
        override val renderReport: RenderReport = RenderReport()

        override fun onOpened() {
            Logger.info(TAG, "onOpened")
            // Setting the flag here makes the first render after opening produce a fresh state
            // before any frame arrives.
            hasNewFrame = true
            statusObserver?.onOpened()
        }

        override fun onClosed() {
            Logger.info(TAG, "onClosed")
            statusObserver?.onClosed()
        }

        override fun onAvailable() {
            Logger.info(TAG, "onAvailable")
            statusObserver?.onAvailable()
        }

        override fun onError(error: CameraError, throwable: Throwable) {
            Logger.error(TAG, "onError $error $throwable")
            statusObserver?.onError(error, throwable)
            // The observer gets each camera error twice: first as the raw CameraError, then
            // converted to a ManagerError.
            statusObserver?.onError(ManagerError.fromCameraError(error), throwable)
        }

        override fun onFrameRateUpdate(frameRate: Int) {
            statusObserver?.onFrameRateUpdate(frameRate)
        }

        override fun onRenderRateUpdate(renderRate: Int) {
            statusObserver?.onRenderRateUpdate(renderRate)
        }

        override fun onError(error: ManagerError, throwable: Throwable) {
            Logger.error(TAG, "onError $error $throwable")
            statusObserver?.onError(error, throwable)
        }
    }

    val source: AEKitCameraProcessor = AEKitCameraProcessor(activity, hostView, managerStatus)
    val record: CameraRecordProcessor = CameraRecordProcessor(managerStatus)

    /**
     * Counts only the new-frame states from createRenderState and reports the rate as the render
     * rate.
     */
    private val frameRateCounter: FrameRateCounter = FrameRateCounter {
        statusObserver?.onRenderRateUpdate(it)
    }

    init {
        AppHolder.setApplication(activity.application)
        AppContextHolder.setAppContext(activity.application)
        // A new camera frame marks the next render state as fresh
        source.onFrameAvailableListener = {
            hasNewFrame = true
        }
    }

    override fun glBeforeProcess(state: CameraProcessState) {
    }

    override fun glAfterProcess(state: CameraProcessState) {
        if (!state.isNewFrame) {
            return
        }
    }

    override fun glInit() {
        // The processors are added before super.glInit, so they are already registered when the
        // base init runs.
        addProcessor(source)
        addProcessor(record)
        super.glInit()
    }

    override fun glRelease() {
        super.glRelease()
        frameRateCounter.stop()
    }

    // Returns a fresh state when a new frame arrived, otherwise reuses the last one marked as not new
    override fun createRenderState(): CameraProcessState {
        managerStatus.renderReport.renderRequestCount().addAndGet(1)
        return if (hasNewFrame) {
            managerStatus.renderReport.newFrameCount().addAndGet(1)
            CameraProcessState(true).also {
                frameRateCounter.count()
                lastState = it
                hasNewFrame = false
            }
        } else {
            // For example, two requests after one frame: the first returns a new true state and
            // clears the flag; the second returns that same object with isNewFrame false. That
            // leaves request count 2 and new-frame count 1.
            lastState.isNewFrame = false
            lastState
        }
    }

    companion object {
        private val TAG = AEKitCameraEffectManager::class.java.simpleName
    }
}
