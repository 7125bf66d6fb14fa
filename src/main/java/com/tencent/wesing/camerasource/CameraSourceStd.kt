/*
 * Wraps a camera from CameraFactory as a coroutine-based camera source. open creates the camera
 * and suspends until its callback reports a preview size or an error. It then records the frame
 * rate and leaves a one-shot pending action that starts the preview once a SurfaceTexture exists,
 * whether it was set earlier or is set later through surfaceTexture. That action forwards every
 * frame to onFrameAvailableListener and marks the source available on the first frame. close drops
 * the camera and the pending action, stops the preview through the camera's post method and
 * suspends until that is done.
 */
package com.tencent.wesing.camerasource

import android.app.Application
import android.graphics.SurfaceTexture
import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.camera.CameraBase
import com.tencent.karaoke.camera.CameraCallback
import com.tencent.karaoke.camera.CameraFactory
import com.tencent.karaoke.camera.CameraImpl
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class CameraSourceStd(private val application: Application): ICameraSource, CoroutineScope {
    companion object {
        private const val TAG = "CameraSourceStd"
    }

    /**
     * Coroutines launched from this class, such as the preview start, run on the main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override var onFrameAvailableListener: ((SurfaceTexture) -> Unit)? = null

    /**
     * Set by open before the camera reports ready and cleared by close before the stop runs;
     * isOpened reads false while it is null.
     */
    var iCamera: CameraBase? = null
        private set
    /**
     * One-shot action set by open; it clears itself on first use, so each open starts the preview
     * at most once.
     */
    private var onSetSurfaceTexture: ((SurfaceTexture) -> Unit)? = null

    override val isOpened: Boolean
        get() = iCamera?.isSupported ?: false

    override var realFps: Int = 0

    override suspend fun close() {
        coroutineScope {
            LogUtil.i(TAG, "close $iCamera")

            val fcamera = iCamera

            if (null == fcamera) {
                LogUtil.i(TAG, "close out camera null")
                return@coroutineScope
            }

            // Both are cleared before the stop so that a surfaceTexture set meanwhile finds
            // neither a pending start nor a camera to start.
            onSetSurfaceTexture = null
            iCamera = null

            val comp = CompletableDeferred<Unit?>()

            // Runs the stop through the camera's non-public post method
            CameraBase::class.java.getDeclaredMethod("post2", Runnable::class.java).run {
                isAccessible = true
                invoke(fcamera, Runnable {
                    LogUtil.i(TAG, "close inside $fcamera")
                    fcamera.stopPreview2()
                    comp.complete(null)
                })
            }

            // Suspends until the posted runnable has called stopPreview2, so isAvailable is reset
            // only after the preview has stopped.
            comp.await()

            isAvailable = false

            LogUtil.i(TAG, "close out $iCamera")
        }
    }

    override suspend fun open(config: CameraSourceConfig) {
        coroutineScope {
            LogUtil.i(TAG, "open $iCamera")
            LogUtil.i(TAG, "open config $config")

            val job = CompletableDeferred<Unit?>()

            // onPreviewSize completes job and onError fails it, using an IllegalAccessException
            // when no exception is given; job.await below rethrows that failure out of open.
            val camera1 = CameraFactory.createCamera2(CameraImpl::class.java, application, config.facing.toCamera1(), object: CameraCallback {
                override fun onPreviewSize(width: Int, height: Int) {
                    job.complete(null)
                }

                override fun onError(e: java.lang.Exception?) {
                    job.completeExceptionally(e ?: IllegalAccessException("open camera failed and no exception provided"))
                }
            })

            if (null == camera1) {
                LogUtil.e(TAG, "createCamera failed")
                // error() throws IllegalStateException, so open fails without setting iCamera.
                error("createCamera failed")
            }

            iCamera = camera1

            job.await()

            LogUtil.i(TAG, "setFps ${config.fps}")
            // realFps is 0 when the requested fps is not positive or there is no camera. Otherwise
            // it is the upper bound of the preview fps range that setZoom chose, in frames per
            // second (setZoom returns it in thousandths).
            realFps = config.takeIf { it.fps > 0 }?.let { iCamera?.setZoom(it.fps)?.div(1000) ?: 0 } ?: run {
                LogUtil.i(TAG, "setFps ignore")
                0
            }
            LogUtil.i(TAG, "setFps out $realFps")

            onSetSurfaceTexture = { v: SurfaceTexture ->
                LogUtil.i(TAG, "startPreview")
                onSetSurfaceTexture = null

                v.setOnFrameAvailableListener { texture ->
                    if (!isAvailable) {
                        LogUtil.i(TAG, "frame isAvailable")
                        isAvailable = true
                    }
                    onFrameAvailableListener?.invoke(texture)
                }

                iCamera?.let  { c ->
                    this@CameraSourceStd.launch {
                        LogUtil.i(TAG, "startPreview in (${config.previewSize.width}, ${config.previewSize.height})")
                        // Falls back to the default preview size when the camera offers none
                        val (emptySize, sizes) = c.getPreviewSize(config.previewSize.height, config.previewSize.width)?.run {
                            false to this
                        } ?: run {
                            val size = CameraSourceConfig.DEFAULT_CONFIG.previewSize.run { intArrayOf(width, height) }
                            true to intArrayOf(size[0], size[1])
                        }
                        val size = c.openCamera2(v, emptySize, sizes[0], sizes[1], false)
                        realPreviewSize = Size(size.height, size.width)
                        LogUtil.i(TAG, "startPreview out (${realPreviewSize.width}, ${realPreviewSize.height})")
                    }
                }
            }

            // If a texture was set before open finished, the preview starts now instead of waiting
            // for the setter.
            surfaceTexture?.let {
                LogUtil.i(TAG, "startPreview directly")
                onSetSurfaceTexture?.invoke(it)
            }

            LogUtil.i(TAG, "open out $iCamera")
        }
    }

    override var isAvailable: Boolean = false

    override var surfaceTexture: SurfaceTexture? = null
        set(value) {
            LogUtil.i(TAG, "setSurfaceTexture $value")
            field = value

            // A pending preview start takes the texture; otherwise the open camera is told directly
            if (null != value) {
                // invoke returns Unit, so the setter returns whenever a pending action ran;
                // otherwise, including for a null value, it falls through to startPreview on the
                // current camera.
                onSetSurfaceTexture?.invoke(value)?.let { return }
            }

            iCamera?.startPreview()
        }

    /**
     * Stays at zero until a preview start has completed.
     */
    override var realPreviewSize: Size = Size(0, 0)
}
