/*
 * Renders one transition section of a story effect into OpenGL textures. The constructor builds an
 * auxiliary-image provider from the section's transform config, plus a preloader over every
 * transfer and residence auxiliary image. glInit must then run on the GL thread to create the
 * textures, framebuffer and shader filters and set their fixed uniforms. glProcess runs once per
 * frame: it clamps time into the section, reloads the auxiliary or background texture only when it
 * changes, binds materials to input slots, and draws the transform pass and an optional
 * post-process pass. The lateinit GL fields are shared by these calls, so glProcess and glRelease
 * need glInit to have run first.
 */
package com.tencent.intoo.story.effect.processor.transform

import com.tencent.intoo.component.globjects.core.FrameBuffer
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.auxiliary.AuxiliaryProvider
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.story.effect.filter.TransformFilter
import com.tencent.intoo.story.effect.processor.ProgramLoader
import com.tencent.intoo.story.effect.processor.transform.loader.BitmapSequencePreLoader
import com.tencent.intoo.story.effect.processor.transform.loader.DiskLoader
import com.tencent.intoo.story.effect.resources.MaterialResource
import com.tencent.intoo.story.effect.resources.TextureResource
import java.io.File
import kotlin.math.max
import kotlin.math.min

class TransformEffect(
    private val effectPackPath: String,
    val previousSection: TransformSection?,
    val transformSection: TransformSection,
    val materialResources: List<MaterialResource>,
    private val transformFilterLoader: ProgramLoader,
    private val screenshot: TransformScreenshot?
) {

    /**
     * The main shader pass; it is set in glInit.
     */
    private lateinit var transformFilter: TransformFilter
    /**
     * Stays null unless the shader description names a non-blank post processor.
     */
    private var postProcessorFilter: TransformFilter? = null

    /**
     * Receives the transform pass whenever there is no render destination or a post pass follows,
     * so the post pass can read it.
     */
    private lateinit var outputTexture: Texture
    /**
     * Written only by the post pass when the caller gives no render destination.
     */
    private lateinit var postProcessTexture: Texture
    private lateinit var videoInputTexture: Texture
    private lateinit var videoInputTextureProcessed: Texture
    private lateinit var renderFrameBuffer: FrameBuffer
    private lateinit var auxiliaryTexture: Texture
    private lateinit var backgroundTexture: Texture

    private var bitmapSequencePreLoader: BitmapSequencePreLoader
    private lateinit var copyHelper: CopyTextureHelper
    private val auxiliaryProvider: AuxiliaryProvider<String>
    /**
     * Path last loaded into auxiliaryTexture, so the image is reloaded only when the provider's
     * current entry changes.
     */
    private var currentAuxiliary: String? = null
    private var currentAuxiliarySize: Size? = null
    /**
     * Path and size of the image now in backgroundTexture, kept so the image is not reloaded every
     * frame.
     */
    private var backgroundImagePath: String? = null
    private var backgroundImageSize: Size? = null
    private var isVideo: Boolean = false
    private val transformDescription = transformSection.shaderDescription
    /**
     * Shared by the auxiliary preloader and by background loading.
     */
    private val diskLoader = DiskLoader(0, 0)
    private val shaderConfig = transformSection.transformConfig
    /**
     * Worked example: transformCount 3 gives 2, and transformCount 0 or 1 gives 0.
     */
    private val extraMaterialCount =
        max(transformDescription.transformCount - 1, 0)

    init {
        val config = shaderConfig
        // Auxiliary images resolve under the pack's texture folder; for example, "/pack" becomes
        // "/pack/texture".
        val auxRoot = effectPackPath + File.separator + "texture"

        // The transfer phase lasts the description's startTimeMillis, and the residence phase
        // covers the rest of the section, clamped at zero. With duration 2000 and start 500,
        // residence is 1500; with start 2500, residence is 0.
        auxiliaryProvider = AuxiliaryProvider(
            transferAuxiliaryType = config.transferAuxiliaryType,
            transferAuxiliaries = config.transferAuxiliaries(auxRoot),
            transferTimeMillis = transformDescription.startTimeMillis.toFloat(),
            transferRepeatIndex = config.transferRepeatIndex,
            residenceAuxiliaryType = config.residenceAuxiliaryType,
            residenceAuxiliaries = config.residenceAuxiliaries(auxRoot),
            residenceTimeMillis = max(
                transformSection.durationTimeMillis - transformDescription.startTimeMillis.toFloat(),
                0f
            ),
            residenceRepeatIndex = config.residenceRepeatIndex
        )

        // The preloader gets the transfer entries followed by the residence entries in one list.
        val auxiliaries = ArrayList<String>(auxiliaryProvider.transferAuxiliaries)
        auxiliaries.addAll(auxiliaryProvider.residenceAuxiliaries)
        bitmapSequencePreLoader = BitmapSequencePreLoader(
            auxiliaries,
            diskLoader
        )
    }

    fun glInit() {
        this.copyHelper = CopyTextureHelper()
        this.outputTexture = Texture()
        this.postProcessTexture = Texture()
        this.videoInputTexture = Texture()
        this.videoInputTextureProcessed = Texture()
        this.renderFrameBuffer = FrameBuffer()
        this.auxiliaryTexture = Texture()
        this.backgroundTexture = Texture()

        transformFilter = transformFilterLoader.glGetShaderProgram(transformSection.transformConfig.programName)
        postProcessorFilter =
            transformDescription.postProcessor
                ?.takeIf { it.isNotBlank() }
                ?.let { transformFilterLoader.glGetShaderProgram(it) }

        // material type 1 marks a video material
        isVideo = transformSection.materials.any { it.type == 1 }
        // One initializer is applied to both filters so they start with the same fixed uniforms:
        // progress 0, and auxiliary index 0 with zero size ratios.
        val init = filter@{ filter: TransformFilter ->
            filter.setChangePoint(auxiliaryProvider.changePoint)
            filter.setProgressScale(shaderConfig.progressScale)
            filter.setFlipped(false)
            filter.setTransferSubImageCount(auxiliaryProvider.transferMaterialCount)
            filter.setDynamic(
                auxiliaryProvider.residenceMaterialCount,
                auxiliaryProvider.residenceRepeatIndex,
                auxiliaryProvider.residenceTimeMillis / 1000f
            )
            filter.setProgress(0f)
            filter.setAuxiliary(0, auxiliaryTexture, 0f, 0f)
            filter.setVideoFlag(isVideo)
            // The "from" video flag comes from the previous section's last material; it is false
            // when there is no previous section or it has no materials.
            val fromMaterial = previousSection?.materials?.lastOrNull()
            val fromIsVideo = fromMaterial != null && fromMaterial.isVideo
            filter.setFromVideoFlag(fromIsVideo)
        }
        init.invoke(transformFilter)
        postProcessorFilter?.let { init.invoke(it) }
    }

    fun glProcess(
        currentTimeMillis: Int,
        totalTimeMillis: Int,
        outputWidth: Int,
        outputHeight: Int,
        renderDestination: Texture? = null
    ): Texture {
        // Time is made relative to the section and clamped to its duration. With start 1000 and
        // duration 2000, current 500 gives 0, 1800 gives 800 and 4000 gives 2000.
        val time = min(
            transformSection.durationTimeMillis,
            max(
                0L,
                currentTimeMillis.toLong() - transformSection.startTimeMillis
            )
        )
        auxiliaryProvider.update(time)
        // When the provider's entry becomes null, the size becomes null and the auxiliary width
        // and height fall back to 0, while the texture keeps its old content.
        if (currentAuxiliary != auxiliaryProvider.get()) {
            currentAuxiliary = auxiliaryProvider.get()
            currentAuxiliarySize = currentAuxiliary?.let { bitmapSequencePreLoader.load(auxiliaryTexture, it) }
        }
        val auxiliaryWidth = currentAuxiliarySize?.width ?: 0
        val auxiliaryHeight = currentAuxiliarySize?.height ?: 0
        // The background is loaded only when at least one filter reports it can use one. A new
        // path triggers a reload, and a null path clears the cached path and size.
        if (transformFilter.isBackgroundReady || postProcessorFilter?.isBackgroundReady == true) {
            val imagePath = transformSection.backgroundImagePath
            if (backgroundImagePath != imagePath) {
                if (imagePath != null) {
                    backgroundImageSize = diskLoader.loadTexture(backgroundTexture, imagePath)
                    backgroundImagePath = imagePath
                } else {
                    backgroundImageSize = null
                    backgroundImagePath = null
                }
            }
        }

        // Per-frame uniforms shared by both passes; times are passed in seconds, so 1500 ms
        // becomes 1.5.
        val init = filter@{ filter: TransformFilter ->
            filter.setProgress(auxiliaryProvider.progress)
            filter.setFrameIndex(auxiliaryProvider.currentIndex)
            filter.setCanvasRatio(outputWidth.toFloat() / outputHeight)
            filter.setTimes(currentTimeMillis / 1000f, totalTimeMillis / 1000f)
            // A filter that accepts an auxiliary gets a negated progress scale while no auxiliary
            // is current.
            if (filter.isAuxiliaryReady) {
                if (currentAuxiliary == null) {
                    filter.setProgressScale(-shaderConfig.progressScale)
                } else {
                    filter.setProgressScale(shaderConfig.progressScale)
                }
            } else {
                filter.setProgressScale(shaderConfig.progressScale)
            }

            // Auxiliary size is given as a fraction of the output; a 540x960 image on a 1080x1920
            // output gives 0.5 and 0.5.
            filter.setAuxiliary(
                auxiliaryProvider.currentIndex,
                auxiliaryTexture,
                auxiliaryWidth.toFloat() / outputWidth,
                auxiliaryHeight.toFloat() / outputHeight
            )

            if (filter.isBackgroundReady) {
                filter.setBackground(
                    backgroundTexture,
                    (backgroundImageSize?.width ?: 0).toFloat() / outputWidth,
                    (backgroundImageSize?.height ?: 0).toFloat() / outputHeight
                )
            }
        }

        // Input slots are numbered from 1; index moves to 2 when slot 1 is filled on the
        // screenshot path below.
        var index = 1
        // 添加截帧动画做输入
        materialResources.firstOrNull()?.let {
            // The screenshot path is taken only when a screenshot exists and the section has no
            // previous materials.
            if (screenshot != null
                && transformSection.previousMaterials.isEmpty()
            ) {
                // This local shadows the isVideo field and refers to this material alone.
                val isVideo = it.resourceCache.material.isVideo
                setInputWithScreenshot(
                    screenshot,
                    it.glUpdate(currentTimeMillis.toLong(), Size(outputWidth, outputHeight)),
                    isVideo,
                    outputWidth,
                    outputHeight
                )
                index++
            }
        }

        // Slot s takes material s-1, and a slot with no material is bound to null with ratio 0.
        // For example, with transformCount 3 and two resources, slot 3 is null. A transformCount
        // below index leaves the loop empty.
        for (slot in index..transformSection.shaderDescription.transformCount) {
            val resource = materialResources.getOrNull(slot - 1)
            if (resource != null) {
                val bitmapTexture = resource.glUpdate(currentTimeMillis.toLong(), Size(outputWidth, outputHeight))
                transformFilter.setInputTexture(slot, bitmapTexture.texture, bitmapTexture.ratio)
            } else {
                transformFilter.setInputTexture(slot, null, 0f)
            }
        }

        // With no destination, the transform pass draws into outputTexture, and the post pass
        // reads it and writes postProcessTexture.
        if (renderDestination == null) {
            init.invoke(transformFilter)
            renderFrameBuffer.attachTexture(outputTexture, outputWidth, outputHeight)
            transformFilter.draw()
            renderFrameBuffer.unbind()

            postProcessorFilter?.let { postProcess ->
                init.invoke(postProcess)
                postProcess.setInputTexture(1, outputTexture, outputWidth.toFloat() / outputHeight)
                renderFrameBuffer.attachTexture(postProcessTexture, outputWidth, outputHeight)
                postProcess.draw()
                renderFrameBuffer.unbind()
                return postProcessTexture
            }
            return outputTexture
        } else {
            // With a destination and a post processor, the transform pass first goes to
            // outputTexture so the post pass can read it and write the destination. Without a post
            // processor, the transform pass draws straight into the destination.
            var renderTarget = renderDestination
            if (postProcessorFilter != null) {
                renderTarget = outputTexture
            }
            init.invoke(transformFilter)
            renderFrameBuffer.attachTexture(renderTarget, outputWidth, outputHeight)
            transformFilter.draw()
            renderFrameBuffer.unbind()

            postProcessorFilter?.let { postProcess ->
                init.invoke(postProcess)
                postProcess.setInputTexture(1, outputTexture, outputWidth.toFloat() / outputHeight)
                renderFrameBuffer.attachTexture(renderDestination, outputWidth, outputHeight)
                postProcess.draw()
                renderFrameBuffer.unbind()
            }
            return renderDestination
        }
    }

    /**
     * The lateinit fields must have been set by glInit. This method also releases the screenshot
     * passed in through the constructor.
     */
    fun glRelease() {
        backgroundTexture.release()
        videoInputTexture.release()
        videoInputTextureProcessed.release()
        outputTexture.release()
        postProcessTexture.release()
        renderFrameBuffer.release()
        auxiliaryTexture.release()

        copyHelper.release()
        screenshot?.release()
        bitmapSequencePreLoader.release()
    }

    private fun setInputWithScreenshot(
        screenshot: TransformScreenshot?,
        material: TextureResource,
        isVideo: Boolean,
        outputWidth: Int,
        outputHeight: Int
    ) {
        val texture: Texture
        val size: Size
        // The material's own texture is used when there is no screenshot, when the material is
        // video, or when the screenshot size differs from the output. For example, a 720x1280
        // screenshot with a 1080x1920 output falls back to the material.
        if (screenshot == null || isVideo || screenshot.size.width != outputWidth || screenshot.size.height != outputHeight) {
            texture = material.texture
            size = material.size
        } else {
            texture = screenshot.texture
            size = screenshot.size
        }

        // The ratio is width over height of whichever source was chosen.
        transformFilter.setInputTexture(1, texture, size.width.toFloat() / size.height)
    }
}
