/*
 * Drives a camera effect pipeline: camera source, filter, beauty filter set, chorus and record
 * processors share one internal status object. That object logs events, forwards them to an
 * optional statusObserver and holds a render report. The camera frame listener sets a flag, and
 * each render pass builds a state from it, so processors can tell a fresh camera frame from a
 * repeated render.
 */
package com.tencent.wesing.recordsdk.record

import android.app.Activity
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.kit.MagicEffectManager
import com.tencent.intoo.story.app.AppContextHolder
import com.tencent.wesing.camerasource.CameraError
import com.tencent.wesing.camerasource.FrameRateCounter
import com.lordaren.lib_image.nest.NestImageLoader
import com.lordaren.lib_image.wesing.AppHolder

open class CameraEffectManager(activity: Activity) :
    MagicEffectManager<CameraProcessState>() {
    /**
     * Handed to every processor; forwards each event to statusObserver, which may be null, and on
     * a camera error also reports it a second time, converted to a ManagerError.
     */
    private val managerStatus = object : ManagerStatus {
        override val renderReport = RenderReport()
        override fun onOpened() {
            LogUtil.i(TAG, "onOpened")
            // Opening marks a frame as pending so the next render state counts as new.
            hasNewFrame = true
            statusObserver?.onOpened()
        }

        override fun onClosed() {
            LogUtil.i(TAG, "onClosed")
            statusObserver?.onClosed()
        }

        override fun onAvailable() {
            LogUtil.i(TAG, "onAvailable")
            statusObserver?.onAvailable()
        }

        override fun onError(error: CameraError, e: Throwable) {
            LogUtil.e(TAG, "onError $error $e")
            statusObserver?.onError(error, e)
            statusObserver?.onError(ManagerError.fromCameraError(error), e)
        }

        override fun onFrameRateUpdate(frameRate: Int) {
            statusObserver?.onFrameRateUpdate(frameRate)
        }

        override fun onRenderRateUpdate(renderRate: Int) {
            statusObserver?.onRenderRateUpdate(renderRate)
        }

        override fun onError(error: ManagerError, e: Throwable) {
            LogUtil.e(TAG, "onError $error $e")
            statusObserver?.onError(error, e)
        }
    }
    val source: TimedCameraSourceProcessor = TimedCameraSourceProcessor(activity, managerStatus)
    val nestFilter: CameraFilterProcessor = CameraFilterProcessor(managerStatus)
    val mixFilterSet: CameraBeautyFilterSetProcessor = CameraBeautyFilterSetProcessor(managerStatus)
    val chorus: CameraChorusProcessor = CameraChorusProcessor(managerStatus)
    val record: CameraRecordProcessor = CameraRecordProcessor(managerStatus)

    /**
     * Counts once per new-frame render state and reports that rate as the render rate.
     */
    private val frameRateCounter: FrameRateCounter =
        FrameRateCounter { statusObserver?.onRenderRateUpdate(it) }
    /**
     * Returned for renders with no fresh frame, including those before the first frame arrives.
     */
    private var lastState: CameraProcessState = CameraProcessState(false)

    var statusObserver: ManagerStatusObserver? = null

    init {
        // 多功能组件初始化
        AppHolder.setApplication(activity.application)
        AppContextHolder.setAppContext(activity.application)
        NestImageLoader.load()
        // 收到新的相机帧时做标记
        source.onFrameAvailableListener = { hasNewFrame = true }
    }

    @Volatile
    private var hasNewFrame: Boolean = false

    override fun createRenderState(): CameraProcessState {
        managerStatus.renderReport.renderRequestCount().addAndGet(1)

        // Example: three render passes with one camera frame in between raise the request count by
        // three and the new-frame count by one.
        return if (hasNewFrame) {
            managerStatus.renderReport.newFrameCount().addAndGet(1)
            CameraProcessState(true).also {
                frameRateCounter.count()
                lastState = it
                hasNewFrame = false
            }
        } else {
            // 没有新帧时复用上一次的状态
            lastState.isNewFrame = false
            lastState
        }
    }

    /**
     * Processors are registered source first and record last, all before the base initialization
     * runs.
     */
    override fun glInit() {
        addProcessor(source)
        addProcessor(nestFilter)
        addProcessor(mixFilterSet)
        addProcessor(chorus)
        addProcessor(record)
        super.glInit()
    }

    override fun glRelease() {
        super.glRelease()
        frameRateCounter.stop()
    }

    val renderReport: RenderReport = managerStatus.renderReport
    override fun glBeforeProcess(state: CameraProcessState) {
    }

    override fun glAfterProcess(state: CameraProcessState) {
        if (!state.isNewFrame) {
            return
        }
    }

    companion object {
        private const val TAG = "CameraEffectManager"
    }
}
