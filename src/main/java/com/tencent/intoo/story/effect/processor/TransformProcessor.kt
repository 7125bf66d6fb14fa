/*
 * Renders a timeline of sections as a transition effect, rebuilding a TransformEffect each time
 * the section changes and running it on every frame. On a section change it gathers material
 * resources through the ResourceManager, reusing trailing resources of the old effect or releasing
 * them, and preloads the next section's materials. Each rendered frame is copied into a stash
 * texture, together with its section's first material, so a following section whose shader needs a
 * screenshot receives a clone of it. init and glInit must run before glProcess, and glInit before
 * glRelease, since both stored helpers are lateinit.
 */
package com.tencent.intoo.story.effect.processor

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.story.config.MaterialInfo
import com.tencent.intoo.story.config.TransformDescription
import com.tencent.intoo.story.effect.processor.base.AbstractProcessor
import com.tencent.intoo.effect.kit.process.ProcessState
import com.tencent.intoo.story.effect.processor.transform.CopyTextureHelper
import com.tencent.intoo.story.effect.processor.transform.TransformEffect
import com.tencent.intoo.story.effect.processor.transform.TransformScreenshot
import com.tencent.intoo.story.effect.resources.MaterialPeriod
import com.tencent.intoo.story.effect.resources.MaterialResource
import com.tencent.intoo.story.effect.resources.ResourceManager
import kotlin.math.max

class TransformProcessor : AbstractProcessor<ProcessState>() {
    private var transformEffect: TransformEffect? = null
    private lateinit var copyTextureHelper: CopyTextureHelper

    /**
     * Copy of the last rendered frame, its size and its material; written every frame by
     * glSaveStashMaterial and read by glCollectScreenshotInfo.
     */
    private var stashTexture: Texture? = null
    private var stashTextureSize: Size? = null
    private var stashMaterial: MaterialInfo? = null

    private var timeline: Timeline? = null
    private var transformTheme: TransformTheme? = null
    private var transformDescriptionMap: Map<String, TransformDescription>? = null
    private lateinit var globalMaterialLoader: ResourceManager

    /**
     * Render target handed to the effect on every frame; null is passed through unchanged.
     */
    private var outputTexture: Texture? = null
    private var programLoader: ProgramLoader? = null

    internal fun init(resourcesManager: ResourceManager) {
        globalMaterialLoader = resourcesManager
    }

    /**
     * Releases the current effect and its resources before switching themes, so the next section
     * change builds a fresh effect; a null theme throws at the !! below.
     */
    fun glSetTransformTheme(
        newTransformTheme: TransformTheme?, newTimeline: Timeline?, programManager: ProgramLoader?
    ) {
        programLoader = null
        transformEffect?.glRelease()
        transformEffect?.materialResources?.forEach { resource -> resource.glRelease() }
        transformEffect = null
        timeline = newTimeline
        transformTheme = newTransformTheme
        transformDescriptionMap = transformTheme!!.transformDescriptionMap
        programLoader = programManager

        // Drops the stash so a frame from the old theme is never offered as a screenshot.
        glClearTransformScreenshot()
    }

    override fun glInit() {
        copyTextureHelper = CopyTextureHelper()
    }

    override fun glRelease() {
        programLoader = null
        transformEffect?.glRelease()
        transformEffect?.materialResources?.forEach { resource -> resource.glRelease() }
        glClearTransformScreenshot()
        // Throws if glInit was never called, because copyTextureHelper is lateinit.
        copyTextureHelper.release()
    }

    override fun glProcess(state: ProcessState) {
        // The frame's depth is used as the timeline position.
        timeline?.seekTo(state.depth.toLong())
        timeline?.advance(0L)
        val sectionChanged = timeline?.isSectionChanged == true && timeline?.currentSection != null
        val currentSection = timeline?.currentSection
        // Without a section or a program loader the frame passes through with state.currentTexture
        // untouched.
        if (currentSection == null || programLoader == null) {
            return
        }
        val currentWidth = state.currentWidth
        val currentHeight = state.currentHeight
        // The effect is rebuilt only on a section change; otherwise the existing effect keeps
        // rendering.
        if (sectionChanged) {
            transformEffect?.glRelease()
            val materialResources = arrayListOf<MaterialResource>()
            val prevSectionTransform = transformEffect?.transformSection
            // Compared by identity, so an equal but different section object still takes the
            // loading path.
            if (timeline?.prevSection == null || prevSectionTransform !== timeline?.prevSection) {  // 如果上一个原料相同，则不释放
                if (TransformProcessorLog.isDebugEnabled()) {
                    LogUtil.i(TAG, "creating previous resources")
                }

                globalMaterialLoader.run {
                    // On this path nothing is carried over, so every resource of the old effect is
                    // released after the manager is cleared.
                    clear()
                    if (TransformProcessorLog.isDebugEnabled()) {
                        LogUtil.i(TAG, "clear preload resource end")
                    }

                    transformEffect?.materialResources?.forEach { it.glRelease() }
                    // Declared previousMaterials are loaded with a period from the previous
                    // section's start to the current section's end; otherwise only the previous
                    // section's first material is loaded.
                    if (currentSection.previousMaterials.isNotEmpty()) {
                        // 创建吃数字用的
                        if (TransformProcessorLog.isDebugEnabled()) {
                            LogUtil.i(TAG, "creating previous resources for eat count")
                        }
                        timeline?.prevSection?.let { section ->
                            for (depend in currentSection.previousMaterials) {
                                val resource = loadMaterial(depend, MaterialPeriod(
                                    section.startTimeMillis, currentSection.endTimeMillis, section.getDelayConfigOf(depend)
                                ))
                                resource?.let {
                                    materialResources.add(it)
                                }
                            }
                        }
                    } else {
                        if (TransformProcessorLog.isDebugEnabled()) {
                            LogUtil.i(TAG, "creating previous resources for screen shot")
                        }
                        var material: MaterialInfo? = null
                        timeline?.prevSection?.let { section ->
                            material = section.materials.firstOrNull()
                            if (material != null) {
                                val resource = loadMaterial(material!!, MaterialPeriod(
                                    section.startTimeMillis, currentSection.endTimeMillis, section.getDelayConfigOf(material!!)
                                ))
                                resource?.let {
                                    materialResources.add(it)
                                }
                            }
                        }
                    }
                }
            } else {
                if (TransformProcessorLog.isDebugEnabled()) {
                    LogUtil.i(TAG, "using previous resources")
                }
                transformEffect?.materialResources?.let {
                    // Number of trailing resources taken over from the previous effect
                    val size = if (currentSection.shaderDescription.skipResourceReuse) {
                        0
                    } else {
                        max(1, currentSection.previousMaterials.size)
                    }
                    val index = it.size - size
                    // Carried-over resources enter the list before the current section's own
                    // materials.
                    it.forEachIndexed { i, resource ->
                        if (i >= index) {
                            materialResources.add(resource)
                        } else {
                            resource.glRelease()
                        }
                    }
                }
            }

            val nextSection = timeline?.nextSection
            for (index in currentSection.materials.indices) {
                val material = currentSection.materials[index]
                // A material is kept to the next section's end if the next section lists it by id
                // in previousMaterials, or if it is the last one and keepUntilNextSection is set.
                // Example: current 0–3000 ms, next ends at 6000 ms, so the period is 0–6000 ms.
                val needReuse = nextSection != null && nextSection.previousMaterials.any {
                    it.id == material.id
                }
                val isLast = nextSection != null && index == currentSection.materials.size - 1 && material.keepUntilNextSection
                val resource = globalMaterialLoader.loadMaterial(
                    material,
                    MaterialPeriod(
                        currentSection.startTimeMillis,
                        if (needReuse || isLast) nextSection!!.endTimeMillis else currentSection.endTimeMillis,
                        currentSection.getDelayConfigOf(material)
                    )
                )
                resource?.let {
                    materialResources.add(it)
                }
            }

            // Next section's materials are requested ahead of time so they are ready at its start.
            timeline?.nextSection?.let {
                it.materials.forEach { material ->
                    globalMaterialLoader.preload(material)
                }
            }

            // glCollectScreenshotInfo must run before glClearTransformScreenshot below, because
            // clearing releases the stash it copies from.
            transformEffect = TransformEffect(
                transformTheme!!.effectPackagePath,
                timeline?.prevSection,
                currentSection,
                materialResources,
                programLoader!!,
                if (currentSection.shaderDescription.needScreenshot) glCollectScreenshotInfo() else null
            )

            glClearTransformScreenshot()
            transformEffect?.glInit()
        }

        transformEffect?.let { effect ->
            state.currentTexture = effect.glProcess(state.depth, state.format, currentWidth, currentHeight, outputTexture)
            glSaveStashMaterial(state.currentTexture, currentWidth, currentHeight, effect.transformSection.materials.firstOrNull())
        }
    }

    /**
     * Lazily creates the stash texture and refreshes the stored size only when the dimensions
     * change, then copies the frame into it.
     */
    private fun glSaveStashMaterial(
        textureNeedStash: Texture,
        textureWidth: Int,
        textureHeight: Int,
        material: MaterialInfo?
    ) {
        stashTexture.let {
            if (it == null) {
                stashTexture = Texture()
            }
        }

        stashTextureSize.let {
            if (it == null || it.width != textureWidth || it.height != textureHeight) {
                stashTextureSize = Size(textureWidth, textureHeight)
            }
        }

        stashMaterial = material

        copyTextureHelper.copy(textureNeedStash, stashTexture!!, textureWidth, textureHeight)
    }

    fun glSetRenderTarget(texture: Texture?) {
        outputTexture = texture
    }

    /**
     * Releases and forgets the stash; glCollectScreenshotInfo returns null until the next frame
     * fills it again.
     */
    private fun glClearTransformScreenshot() {
        stashTexture?.release()
        stashTexture = null
        stashTextureSize = null
        stashMaterial = null
    }

    /**
     * Returns null when any stash part is missing, e.g. on the first section or right after a
     * theme change. Otherwise it returns a clone, so the effect owns a texture that outlives the
     * stash release done right after creation.
     */
    private fun glCollectScreenshotInfo(): TransformScreenshot? {
        if (TransformProcessorLog.isDebugEnabled()) {
            LogUtil.i(TAG, "collectScreenshotInfo >>> ")
        }
        return if (stashTexture != null && stashTextureSize != null && stashMaterial != null) {
            val cloneTexture = Texture()
            copyTextureHelper.copy(stashTexture!!, cloneTexture, stashTextureSize!!.width, stashTextureSize!!.height)
            TransformScreenshot(cloneTexture, Size(stashTextureSize!!.width, stashTextureSize!!.height), stashMaterial!!)
        } else {
            null
        }
    }

    companion object {
        private const val TAG = "TransformProcessor"
    }
}
