/*
 * Takes camera frames from an external OES texture through a SurfaceTexture and draws them,
 * flipped, into a texture the size of the camera input. On SDK versions above M it then runs them
 * through the AEFilterManager chain, aspect-fills the result to the configured preview size and
 * places it in the CameraProcessState. glInit must run before glProcess because it creates the
 * texture and the SurfaceTexture, and glRelease destroys both. onFrameAvailable refreshes input
 * and ratio on every camera frame. ratio, the view's height over width, sets the filter chain's
 * height from the preview width in glInit and onSizeChanged.
 */
package com.tencent.qqmusicbaby.babysing.modes.cameramode

import android.app.Activity
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.os.Build
import com.tencent.aekit.api.standard.filter.AEFilterManager
import com.tencent.aekit.openrender.internal.b_2
import com.tencent.blackkey.component.logging.Logger
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.kit.MagicEffectView
import com.tencent.intoo.effect.kit.process.IProcessor
import com.tencent.wesing.camerasource.CameraSourceManager
import com.tencent.wesing.camerasource.CameraStatusObserver
import com.tencent.wesing.camerasource.Size
import com.tencent.wesing.recordsdk.processor.CameraSourceProcessor
import com.tencent.wesing.recordsdk.processor.render.TextureCache
import com.tencent.wesing.recordsdk.record.CameraProcessState
import com.tencent.wesing.recordsdk.record.ManagerStatus
import com.lordaren.lib_image.wesing.gpuimage.AspectFillFilter
import com.lordaren.lib_image.wesing.gpuimage.SurfaceTextureFilter
import com.lordaren.lib_image.wesing.util.setOutputSizeIfNeeded

class AEKitCameraProcessor(
    activity: Activity,
    private val view: MagicEffectView,
    observer: ManagerStatus
) : CameraSourceManager(CameraSourceManager.createImpl(activity.application)), MagicEffectView.OnViewSizeChangedListener,
    IProcessor<CameraProcessState> {

    /**
     * Created in glInit; reading it in glProcess or glRelease before glInit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var texture: Texture
    //Filter
    val aeFilterManager = AEFilterManager()

    var output: Size? = null
    private var targetOutput = Size(0, 0)
    var input = Size(0, 0)
        private set

    private val surfaceTextureFilter = SurfaceTextureFilter()
    private val cropFilter = AspectFillFilter()

    /**
     * Timestamp of the last frame latched by updateTexImage, passed to drawFrame; -1 until the
     * first frame.
     */
    private var mSurfaceTime = -1L
    /**
     * Height over width of the view; this starting value holds until onSizeChanged or
     * onFrameAvailable measures the view.
     */
    private var ratio = 1.7777778f

    /**
     * The initializer writes the backing field directly, so the constructor's observer is kept,
     * while any later assignment throws.
     */
    override var statusObserver: CameraStatusObserver? = observer as CameraStatusObserver?
        set(value) {
            throw IllegalStateException("use AEKitCameraEffectManager.statusObserver instead")
        }

    init {
        // Lets onSizeChanged re-initialise the filter chain whenever the view changes size.
        view.setOnViewSizeChangedListener(this)
    }

    override fun glInit() {
        texture = Texture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)
        surfaceTexture = texture.createSurfaceTexture()
        // Every AEFilterManager call repeats this SDK check, so on M and below the manager is
        // never initialised, drawn or destroyed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The height comes from width times ratio, truncated: width 720 with ratio 1.7777778
            // gives 1280.
            aeFilterManager.initInGL(realPreviewSize.width, (realPreviewSize.width * ratio).toInt())
            aeFilterManager.defineFiltersAndOrder(108, 101, 106, 102, 104, 105, 103)
        }
    }

    override fun glProcess(state: CameraProcessState) {
        // Frames with no new content return before any GL work, so nothing is latched or drawn for
        // them.
        if (state.isNewFrame.not())
            return
        // If latching fails, the error is logged and drawing goes on with whatever the texture
        // last held.
        try {
            surfaceTexture?.run {
                updateTexImage()
                mSurfaceTime = timestamp
                getTransformMatrix(surfaceTextureFilter.textureMatrix)
            }
        } catch (e: Exception) {
            Logger.error(TAG, "glProcess error on updateTexImage", e)
        }

        surfaceTextureFilter.setOutputSizeIfNeeded(input.width, input.height)
        surfaceTextureFilter.setFlipVertical(true)
        val cropTex = surfaceTextureFilter.draw(texture.id)

        // On M and below the flipped frame skips the filter chain and goes straight to the crop.
        val postTex = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            aeFilterManager.drawFrame(cropTex, false, mSurfaceTime)
        } else {
            cropTex
        }

        // Inside this block width and height are the preview size, so the crop maps the input size
        // onto the preview size.
        with(config.previewSize) {
            cropFilter.setAspectFillSize(
                input.width, input.height,
                width, height
            )
            val surfaceTexture = cropFilter.draw(postTex)
            state.outputTexture = TextureCache.get(surfaceTexture)
            state.setOutputSize(width, height)
        }
    }

    override fun glRelease() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            aeFilterManager.destroy()
        }
        b_2.a().c()

        texture.release()

        surfaceTextureFilter.release()
        cropFilter.release()

        // Cleared so that a later glProcess skips the surfaceTexture?.run block.
        surfaceTexture?.release()
        surfaceTexture = null
    }

    override fun onSizeChanged(x: Int, y: Int, width: Int, height: Int) {
        ratio = view.measuredHeight * 1.0f / view.measuredWidth
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Re-initialises the chain so its height follows the view's new aspect.
            aeFilterManager.initInGL(realPreviewSize.width, (realPreviewSize.width * ratio).toInt())
        }
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        super.onFrameAvailable(surfaceTexture)
        // Refreshed on every frame so that glProcess sizes its flip pass and crop from the current
        // preview size.
        input = realPreviewSize
        targetOutput = config.previewSize
        ratio = view.measuredHeight * 1.0f / view.measuredWidth
    }

    companion object {
        private val TAG = CameraSourceProcessor::class.java.simpleName
    }
}
