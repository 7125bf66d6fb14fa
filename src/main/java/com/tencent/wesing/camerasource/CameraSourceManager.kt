/*
 * Wraps an ICameraSource and delegates its members to it, adding lifecycle-driven open and close,
 * status callbacks and a frame-rate counter. Frames from the wrapped camera pass through
 * onFrameAvailable. On the first frame after each open, it reports onAvailable and starts a fresh
 * FrameRateCounter, then forwards every frame to the single external listener. open and close
 * serialize camera access through one mutex, and status events follow after the lock. Binding to a
 * LifecycleOwner makes ON_RESUME reopen with the last config and ON_PAUSE close, both launched on
 * the main dispatcher.
 */
package com.tencent.wesing.camerasource

import android.app.Application
import android.graphics.SurfaceTexture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.component.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 功能：生命周期管理 SurfaceTexture管理 [realFps] 统计等
 */
open class CameraSourceManager protected constructor(val camera: ICameraSource) :
    LifecycleObserver,
    CameraStatusOwner,
    ICameraSource by camera,
    CoroutineScope {
    companion object {
        private const val TAG = "CameraSourceManager"

        /**
         * Counts constructions across all instances; each new instance takes the incremented value
         * as its instanceId, so the first gets 1.
         */
        private var instanceCount: Int = 0

        fun createImpl(application: Application): ICameraSource {
            return CameraSourceStd(application)
        }
    }

    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Backed by a Main-dispatcher scope, so coroutines launched from onResume and onPause run on
     * the main thread.
     */
    override val coroutineContext get() = coroutineScope.coroutineContext

    /**
     * Holds the last config given to open(config); open() and onResume reuse it.
     */
    var config = CameraSourceConfig.DEFAULT_CONFIG

    private val mutex = Mutex()
    private var frameRateCounter: FrameRateCounter? = null

    private val instanceId: Int
    private val isDeprecatedInstance: Boolean

    private var lifecycleOwner: LifecycleOwner? = null
    override var statusObserver: CameraStatusObserver? = null
    /**
     * Reset to false in open, so the first frame after the next open fires onAvailable again and
     * restarts the counter.
     */
    private var isOnAvailable: Boolean = false

    // 单回调模型，类似Android SDK的Callback
    override var onFrameAvailableListener: ((SurfaceTexture) -> Unit)? = null

    init {
        instanceCount++
        instanceId = instanceCount
        isDeprecatedInstance = instanceId < instanceId

        // Replaces the wrapped camera's listener so every frame goes through onFrameAvailable
        // before reaching onFrameAvailableListener.
        setOnFrameAvailableListener()
    }

    private fun setOnFrameAvailableListener() {
        camera.onFrameAvailableListener = { onFrameAvailable(it) }
    }

    protected open fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        if (!isOnAvailable) {
            isOnAvailable = true
            statusObserver?.onAvailable()

            // Stops any counter left from an earlier open before creating the next one.
            frameRateCounter?.stop()
            frameRateCounter = FrameRateCounter { realFps ->
                statusObserver?.onFrameRateUpdate(realFps)
            }
        }
        frameRateCounter?.count()
        onFrameAvailableListener?.invoke(surfaceTexture)
    }

    suspend fun open() {
        open(config)
    }

    override suspend fun open(config: CameraSourceConfig): Unit = coroutineScope {
        LogUtil.i(TAG, "open $this")
        // Stored before taking the lock, so the config is kept even if opening then fails.
        this@CameraSourceManager.config = config
        val isSuccess = mutex.withLock {
            try {
                // An already open camera is closed first and onClosed is reported, so observers
                // see closed before the new opened.
                if (camera.isOpened) {
                    camera.close()
                    statusObserver?.onClosed()
                }
                isOnAvailable = false
                frameRateCounter?.stop()
                camera.open(config)
                true
            } catch (e: Exception) {
                LogUtil.e(TAG, "open failed", e)
                statusObserver?.onError(CameraError.OPEN_FAILED, e)
                false
            }
        }

        // Sent outside the lock and only when camera.open did not throw; a failure reports onError
        // instead.
        if (isSuccess) {
            statusObserver?.onOpened()
        }
    }

    override suspend fun close(): Unit = coroutineScope {
        LogUtil.i(TAG, "close $this")
        frameRateCounter?.stop()
        mutex.withLock {
            try {
                if (isDeprecatedInstance) {
                    LogUtil.w(TAG, "try to stop camera using deprecated instance")
                    return@coroutineScope
                }
                camera.close()
            } catch (e: Exception) {
                LogUtil.e(TAG, "close failed", e)
                statusObserver?.onError(CameraError.CLOSE_FAILED, e)
            }
        }
        // Reported even when camera.close threw, after the onError callback.
        statusObserver?.onClosed()
    }

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner) {
        LogUtil.i(TAG, "bindToLifecycle $this $lifecycleOwner")
        lifecycleOwner.lifecycle.addObserver(this)
        // Remembered so unbind can detach; binding again without unbind leaves the earlier owner
        // still observing.
        this.lifecycleOwner = lifecycleOwner
    }

    fun unbind() {
        LogUtil.i(TAG, "unbind $this")
        this.lifecycleOwner?.lifecycle?.removeObserver(this)
        this.lifecycleOwner = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        LogUtil.i(TAG, "onResume $this")
        // Launched rather than awaited because lifecycle callbacks cannot suspend; uses the stored
        // config.
        launch {
            open(config)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        LogUtil.i(TAG, "onPause $this")
        launch {
            close()
        }
    }
}
