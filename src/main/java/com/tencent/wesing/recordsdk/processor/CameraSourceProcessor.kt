/*
 * Turns camera preview frames into a 2D texture for the processing chain. glInit creates an
 * external OES texture and its SurfaceTexture, and onFrameAvailable records the real preview size.
 * glProcess latches the newest frame and draws it, flipped, through SurfaceTextureFilter at the
 * input size. It then draws that result through AspectFillFilter at the output size and hands it
 * to the state. glInit must run before glProcess or glRelease, because texture is lateinit.
 */
package com.tencent.wesing.recordsdk.processor

import android.app.Activity
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.kit.process.IProcessor
import com.tencent.intoo.effect.kit.process.ProcessState
import com.tencent.wesing.camerasource.CameraSourceManager
import com.tencent.wesing.camerasource.Size
import com.tencent.wesing.recordsdk.processor.render.TextureCache
import com.lordaren.lib_image.wesing.gpuimage.AspectFillFilter
import com.lordaren.lib_image.wesing.gpuimage.SurfaceTextureFilter
import com.lordaren.lib_image.wesing.util.setOutputSizeIfNeeded

open class CameraSourceProcessor<T : ProcessState> constructor(activity: Activity) : IProcessor<T>,
    CameraSourceManager(CameraSourceManager.createImpl(activity.application)) {

    companion object {
        private const val TAG = "CameraSourceProcessor"
    }

    private lateinit var texture: Texture
    private val surfaceTextureFilter = SurfaceTextureFilter()

    private val cropFilter = AspectFillFilter()

    /**
     * Stays 0x0 until the first frame arrives, so any draw before then uses a zero input size.
     */
    var input: Size = Size(0, 0)
        private set
    /**
     * Callers set this to override the output size; when it is null, glProcess uses
     * config.previewSize.
     */
    var output: Size? = null

    private var targetOutput: Size = Size(0, 0)

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        super.onFrameAvailable(surfaceTexture)
        input = realPreviewSize
        targetOutput = config.previewSize
    }

    override fun glInit() {
        texture = Texture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES)
        // Stores the new SurfaceTexture in the inherited surfaceTexture, which updateSurface and
        // glRelease later use.
        surfaceTexture = texture.createSurfaceTexture()
    }

    override fun glRelease() {
        texture.release()
        surfaceTextureFilter.release()
        cropFilter.release()
        surfaceTexture?.release()
        // Setting it to null turns the safe calls in updateSurface into no-ops after release.
        surfaceTexture = null
    }

    override fun glProcess(state: T) {
        updateSurface()

        // Sizes the first pass to the camera frame, for example 1280x720, so that fitting to the
        // output happens only in the crop pass.
        surfaceTextureFilter.setOutputSizeIfNeeded(input.width, input.height)
        surfaceTextureFilter.setFlipVertical(true)
        var drawTextureId = surfaceTextureFilter.draw(texture.id)
        val outputSize = output ?: config.previewSize
        cropFilter.setAspectFillSize(
            input.width,
            input.height,
            outputSize.width,
            outputSize.height
        )

        drawTextureId = cropFilter.draw(drawTextureId)

        // TextureCache.get wraps the raw id returned by cropFilter, and the reported view size
        // matches the crop target.
        state.setCurrentTexture(TextureCache.get(drawTextureId))
        state.setViewSize(outputSize.width, outputSize.height)
    }

    private fun updateSurface() {
        // A failed updateTexImage is only logged, so glProcess still draws whatever frame the
        // texture last held.
        try {
            surfaceTexture?.updateTexImage()
            surfaceTexture?.getTransformMatrix(surfaceTextureFilter.textureMatrix)
        } catch (e: Exception) {
            LogUtil.i(TAG, "glProcess error on updateTexImage", e)
        }
    }
}
