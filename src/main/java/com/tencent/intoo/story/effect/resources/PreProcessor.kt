/*
 * Turns each incoming texture or bitmap into a cropped, rotated and possibly scaled texture, kept
 * in processedTextureResource and handed out by retrieve(). Each accept call either keeps the last
 * result or redraws into resourceTexture through loadAndCrop. The draw parameters come from a
 * ResourceSizeInfo built from the crop config and expected size stored by reconfig. For texture
 * input, a valid result may then be copied into filteredTexture. All GL objects used here are
 * owned by this class and freed together in glRelease.
 */
package com.tencent.intoo.story.effect.resources

import android.graphics.Bitmap
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.FrameBuffer
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.story.app.AppContextHolder
import com.tencent.intoo.story.config.CropConfig
import com.tencent.intoo.story.effect.filter.AbstractImageFilter
import com.tencent.intoo.story.effect.filter.ImageFilter
import com.tencent.intoo.story.effect.filter.SurfaceTextureFilter
import com.tencent.intoo.story.effect.processor.transform.CopyTextureHelper
import com.tencent.intoo.story.effect.processor.transform.loader.AssetLoader
import com.tencent.intoo.story.effect.processor.transform.loader.DiskLoader

/**
 * PreProcess the texture changed or image bitmap
 */
class PreProcessor @JvmOverloads constructor(
    private val imageFilter: AbstractImageFilter = ImageFilter()
) : ResourceVisitor {

    /**
     * Every loadAndCrop writes into this one texture, so each new frame overwrites the texture
     * behind the previous result.
     */
    private val resourceTexture = Texture()

    //filtered texture:
    private val filteredTexture = Texture()
    /**
     * Starts with a zero size. accept replaces it with resources that reuse the two member
     * textures, so no texture is allocated per frame except the temporary one for cropped bitmaps.
     */
    private var processedTextureResource =
        TextureResource(filteredTexture, Size(0, 0))

    private val framebuffer = FrameBuffer()
    private val copyHelper = CopyTextureHelper()
    private val surfaceTextureFilter = SurfaceTextureFilter()

    private val assetsLoader = AssetLoader(AppContextHolder.getAppContext().assets)
    private val diskLoader = DiskLoader()

    private var lutLookupPath = ""


    private var cropConfig: CropConfig? = null
    private var expectedOutputSize: Size? = null
    /**
     * Starts true, so the first accept always processes. After that, reconfig recomputes it from
     * the crop config and expected output size only; lutLookupPath is not part of the comparison.
     */
    private var configurationChanged = true

    fun reconfig(
        lutLookupPath: String,
        cropConfig: CropConfig?,
        expectedOutputSize: Size?
    ) {
        // Evaluated before the fields are overwritten, because it compares the stored values with
        // the new ones.
        configurationChanged =
            this.cropConfig != cropConfig || this.expectedOutputSize != expectedOutputSize

        this.lutLookupPath = lutLookupPath
        this.cropConfig = cropConfig
        this.expectedOutputSize = expectedOutputSize
    }

    fun retrieve(): TextureResource {
        return processedTextureResource
    }

    /**
     * Releases both member textures, the framebuffer, the copy helper and both filters, including
     * the imageFilter passed to the constructor.
     */
    fun glRelease() {
        resourceTexture.release()
        filteredTexture.release()

        framebuffer.release()
        copyHelper.release()

        imageFilter.release()
        surfaceTextureFilter.release()
    }

    override fun accept(
        transformMatrix: FloatArray,
        texture: Texture,
        size: Size,
        isMutable: Boolean
    ) {

        // skip process:
        if (!isMutable && !configurationChanged && processedTextureResource.isValid()) {
            // Reaching here means the source is immutable, the settings are unchanged and a valid
            // earlier result exists, so that texture is kept as it is.
            if (PreProcessorKt.isDebug()) LogUtil.d("PreProcessor", "skip pre-process")
            return
        }

        processedTextureResource = loadAndCrop(transformMatrix, texture, size).let {

            // filter process:
            if (it.isValid() && PreProcessorKt.needFilterProcess()) {
                // Only a valid result is filtered, and only when
                // PreProcessorKt.needFilterProcess() returns true. Otherwise the crop result is
                // stored directly.
                filter(it)
            } else {
                it
            }
        }
    }


    // for bitmap
    override fun accept(
        bitmap: Bitmap,
        isMutable: Boolean
    ) {
        // skip process:
        if (!isMutable && !configurationChanged && processedTextureResource.isValid()) {
            if (PreProcessorKt.isDebug()) LogUtil.d("PreProcessor", "skip pre-process")
            return
        }

        // bitmaps are not passed through the filter process
        processedTextureResource = loadAndCrop(bitmap).let {
            it.isValid()
            it
        }
    }

    private fun loadAndCrop(
        transformMatrix: FloatArray,
        texture: Texture,
        size: Size
    ): TextureResource {
        val outputTexture = resourceTexture
        // The draw uses the computed output size, crop fractions, offsets, rotation and flip. For
        // example, a 1920x1080 frame with no crop config and no expected size keeps 1920x1080 and
        // zero rotation.
        val sizeInfo = ResourceSizeInfo(size, cropConfig, expectedOutputSize)

        if (PreProcessorKt.isDebug()) {
            LogUtil.d("PreProcessor", "output size ${sizeInfo.outputSize}")
        }

        // Attaching the texture at the output size makes it the render target for the following
        // draw.
        framebuffer.attachTexture(
            outputTexture,
            sizeInfo.outputSize.width,
            sizeInfo.outputSize.height
        )

        // The flip is set before setTexture and draw so that it applies to this frame.
        surfaceTextureFilter.setFlip(sizeInfo.flipX)
        surfaceTextureFilter.setTexture(
            texture,
            transformMatrix,
            sizeInfo.rotation,
            sizeInfo.cropWidth,
            sizeInfo.cropHeight,
            sizeInfo.xOffset,
            sizeInfo.yOffset
        )
        surfaceTextureFilter.draw()

        // Unbound after drawing so that later GL drawing does not land in resourceTexture.
        framebuffer.unbind()

        return TextureResource(outputTexture, sizeInfo.outputSize)
    }


    private fun loadAndCrop(bitmap: Bitmap): TextureResource {
        val outputTexture = resourceTexture
        // When no crop processing is needed, the bitmap is uploaded at its own size, so
        // expectedOutputSize is not applied on that path.
        return if (PreProcessorKt.needCropProcess(cropConfig)) {
            // A temporary source texture that holds the bitmap; it is released right after the
            // copy.
            val source = Texture().apply { upload(bitmap) }

            val sizeInfo = ResourceSizeInfo(
                Size(bitmap.width, bitmap.height),
                cropConfig,
                expectedOutputSize
            )
            // Copies with the same parameters the texture path gives to surfaceTextureFilter,
            // except that the final argument is passed as false.
            copyHelper.copy(
                source,
                outputTexture,
                sizeInfo.outputSize.width,
                sizeInfo.outputSize.height,
                sizeInfo.rotation,
                sizeInfo.xOffset,
                sizeInfo.yOffset,
                sizeInfo.cropWidth,
                sizeInfo.cropHeight,
                sizeInfo.flipX,
                false
            )

            source.release()

            TextureResource(outputTexture, sizeInfo.outputSize)
        } else {
            outputTexture.upload(bitmap)

            TextureResource(outputTexture, Size(bitmap.width, bitmap.height))
        }

    }


    private fun filter(src: TextureResource): TextureResource {

        if (PreProcessorKt.isDebug()) LogUtil.i("PreProcessor", "filter")

        // Copies at the source size into a separate texture, so the returned resource does not
        // share resourceTexture.
        val outputTexture = filteredTexture
        copyHelper.copy(
            src.texture,
            outputTexture,
            src.size.width,
            src.size.height
        )

        return TextureResource(outputTexture, src.size)
    }
}
