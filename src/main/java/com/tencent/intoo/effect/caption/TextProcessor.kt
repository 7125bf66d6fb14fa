/*
 * Draws captions onto video frames as one stage of a GL processing chain. glSetCaptionConfig gives
 * each timeline section a text effect config and rebuilds the scene decal data held by
 * TextDecalsManager. glProcess then takes the timeline's current section, loads that section's
 * filter and auxiliary texture, and uploads the caption bitmap for the current time. It draws into
 * outputTexture through frameBuffer and hands that texture on as the state's current texture.
 * glInit must run before glProcess or glRelease, because the textures and frame buffer are
 * lateinit and only created there.
 */
package com.tencent.intoo.effect.caption

import android.graphics.Bitmap
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.FrameBuffer
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.component.globjects.core.geometry.Vec2
import com.tencent.intoo.effect.caption.config.TextTheme
import com.tencent.intoo.effect.caption.style.AnuCaptionConfigImpl
import com.tencent.intoo.effect.auxiliary.AuxiliaryProvider
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.auxiliary.getAuxiliary
import com.tencent.intoo.effect.movie.impl.AnuScriptImpl
import com.tencent.intoo.story.config.ScreenTypeAnnotation
import com.tencent.intoo.story.effect.processor.Timeline
import com.tencent.intoo.story.effect.processor.base.AbstractProcessor
import com.tencent.intoo.effect.kit.process.ProcessState
import com.tencent.intoo.story.effect.processor.transform.TransformSection
import com.tencent.intoo.story.effect.processor.transform.loader.DiskLoader
import java.io.File
import java.util.HashMap

/**
 * 渲染单元
 */
class TextProcessor(fontDelegate: TextFontDelegate) : AbstractProcessor<ProcessState>() {

    interface TextProvider {
        fun getTextInfo(currentTimeMillis: Int, videoWidth: Int, videoHeight: Int): TextInfo?
    }

    /**
     * Chosen per section from programLoader by the effect's filterName; while it is null,
     * glProcess draws nothing and the input texture passes through unchanged.
     */
    private var textFilter: TextFilter? = null

    private var timeline: Timeline? = null

    private var programLoader: ProgramLoader? = null
    /**
     * The bitmap last uploaded into textTexture, kept so an unchanged bitmap is not uploaded again
     * each frame.
     */
    private var lastBitmap: Bitmap? = null

    /**
     * The section whose filter and auxiliary provider are loaded; glSetCaptionConfig resets it to
     * null so updateSection reloads them for the new timeline.
     */
    private var currentSection: TransformSection? = null
    private var auxiliaryProvider: AuxiliaryProvider<String>? = null
    /**
     * Key and size of the image last loaded into auxiliaryTexture, so a disk load happens only
     * when the key changes.
     */
    private var currentAuxiliaryKey: String? = null
    private var currentAuxiliarySize: Size? = null

    private lateinit var auxiliaryTexture: Texture

    private lateinit var outputTexture: Texture

    private lateinit var textTexture: Texture

    private lateinit var frameBuffer: FrameBuffer

    /**
     * Set by glRelease; stops a second release and any glProcess call made after release.
     */
    private var isReleased = false

    /**
     * Compared with the incoming package path to detect a theme change, and also used as the base
     * folder for effect textures.
     */
    private var themePath: String = ""

    private val diskLoaderState = DiskLoader(0, 0)

    override fun glInit() {
        LogUtil.i("TextProcessor", "glUnit")
        auxiliaryTexture = Texture()
        outputTexture = Texture()
        textTexture = Texture()
        frameBuffer = FrameBuffer()
    }

    override fun glRelease() {
        // A repeated call returns here, so the GL objects are released only once.
        if (isReleased) return
        isReleased = true
        auxiliaryTexture.release()
        outputTexture.release()
        textTexture.release()
        frameBuffer.release()
    }

    // 文字模板
    private val textDecalsManager: TextDecalsManager = TextDecalsManager(fontDelegate)
    /**
     * Starts true so the first config always applies the word style and message type.
     */
    private var isChangeTheme = true
    /**
     * Message ids already given an effect within one parseSceneMessage call; it is cleared at the
     * start of each call, so duplicates are only found inside one message group.
     */
    private val mMessageAddSceneMap = HashMap<String, Boolean>()

    // 设置模板文件以及DecalsInfo
    fun glSetCaptionConfig(
        captionConfig: AnuCaptionConfig?,
        script: AnuScriptImpl?,
        @ScreenTypeAnnotation
        screenRationType: Int,
        programManager: ProgramLoader?,
        commonMetas: Map<String, String>?
    ) {
        // Null is accepted; any other AnuCaptionConfig implementation is rejected before the cast
        // below.
        if (captionConfig != null && captionConfig !is AnuCaptionConfigImpl) {
            throw IllegalArgumentException("illegal config type.")
        }
        captionConfig as AnuCaptionConfigImpl?
        val textPackagePath = captionConfig?.textTheme?.textPackagePath ?: ""
        val timeline = script?.timeline
        // Compared before themePath is overwritten; setting the same package path twice gives
        // false, so style and message type are not reapplied.
        isChangeTheme = (themePath != textPackagePath)
        themePath = textPackagePath
        timeline?.let {
            addWordEffectConfigs(it, captionConfig?.textTheme)
        }
        // Forces updateSection to pick up the new timeline's section on the next frame even if the
        // same section object is current.
        currentSection = null
        this.timeline = timeline
        this.programLoader = programManager
        // With a null config or timeline the decal manager keeps its old data, although timeline
        // and programLoader were already replaced.
        if (captionConfig != null && timeline != null) {
            setTextureUtilInfo(captionConfig, timeline, screenRationType, commonMetas)
        }
    }

    /**
     * Unlike the theme-change path, this calls changeMessageType rather than setMessageType.
     */
    fun setMessageRatio(ratio: Int) {
        textDecalsManager.changeMessageType(ratio)
    }

    // 设置模板样式
    fun setStyle(config: AnuCaptionConfigImpl) {
        // Applies the style at once, whatever isChangeTheme says.
        textDecalsManager.setNormalInfoWordStyle(config.styleMap, config.baseCanvasWidth)
    }

    // for textDecalsInfo
    private fun setTextureUtilInfo(
        config: AnuCaptionConfigImpl,
        timeline: Timeline,
        @ScreenTypeAnnotation
        screenRatioType: Int,
        props: Map<String, String>?
    ) {
        // Null props become an empty map; scene decals below are rebuilt on every call, while
        // style and message type wait for a theme change.
        textDecalsManager.setNormalPatterInfo(props?.toMap() ?: mapOf())
        if (isChangeTheme) {
            textDecalsManager.setNormalInfoWordStyle(config.styleMap, config.baseCanvasWidth)
            textDecalsManager.setMessageType(screenRatioType)
        }
        textDecalsManager.setOrUpdateSceneDecalsInfo(parseToSceneDecalsInfo(config.textTheme, timeline))
    }

    /**
     * The first, middle and last message groups are each matched against the whole section list,
     * giving three scene lists.
     */
    private fun parseToSceneDecalsInfo(theme: TextTheme, timeline: Timeline): DecalsInfo {
        val messageBuilder = MessageBuilder(theme.decalsMessageDict)
        val currentMessageInfo = messageBuilder.build(theme)
        return DecalsInfo(
            parseSceneMessage(timeline.sectionList, currentMessageInfo.first),
            parseSceneMessage(timeline.sectionList, currentMessageInfo.middle),
            parseSceneMessage(timeline.sectionList, currentMessageInfo.last)
        )
    }

    private fun parseSceneMessage(
        sectionList: List<TransformSection>,
        message: ConfigMessageInfo?
    ): ArrayList<SceneDecalsInfo> {
        mMessageAddSceneMap.clear()
        val result = ArrayList<SceneDecalsInfo>()
        if (null == message) {
            LogUtil.i("TextProcessor", "parseSceneMessage message is Null")
            return result
        }
        val messageFirst = message.first
        val messageMultiples = message.middle
        val messageLast = message.last
        var messageIndex = 0
        // Example: five sections, first and last messages present, two middle messages: sections
        // 1, 2 and 3 get middle[0], middle[1], middle[0]. With a single section, the first message
        // wins.
        for (index in sectionList.indices) {
            val section = sectionList[index]
            val sceneDecalInfo = when {
                index == 0 && messageFirst != null -> {
                    parseSceneDecalsInfo(index, section, messageFirst)
                }
                index == sectionList.size - 1 && messageLast != null -> {
                    parseSceneDecalsInfo(index, section, messageLast)
                }
                // messageIndex moves only when a middle message is used, and wraps around by the
                // list size.
                messageMultiples.isNotEmpty() -> {
                    parseSceneDecalsInfo(index, section, messageMultiples[messageIndex].also {
                        messageIndex++
                        messageIndex %= messageMultiples.size //循环位移
                    })
                }
                else -> {
                    // Without middle messages the inner sections get no scene; null results are
                    // not added.
                    null
                }
            }
            sceneDecalInfo?.let {
                result.add(sceneDecalInfo)
            }
        }
        return result
    }

    // messageList -> SceneDecalInfo
    private fun parseSceneDecalsInfo(sceneId: Int, transSection: TransformSection, textList: List<TextDecalsInfo>): SceneDecalsInfo? {
        if (textList.isEmpty()) {
            return null
        }
        val startTimeMillis = transSection.startTimeMillis
        val endTimeMillis = transSection.endTimeMillis
        // Only the last text entry's offset sets the timing. A positive offset counts from
        // stayEffectStartTimeMillis. A negative one counts back from the end, clamped at the
        // start. The result is made relative to the start. Example: start 1000, end 5000, offset
        // -1500 gives max(1000, 3500) - 1000 = 2500.
        val last = textList.lastOrNull()
        val offsetMillis = last?.offsetMillis ?: 0
        val diganStartOffset = if (offsetMillis >= 0)
            transSection.stayEffectStartTimeMillis + offsetMillis
        else {
            startTimeMillis.coerceAtLeast(transSection.endTimeMillis + offsetMillis)
        } - transSection.startTimeMillis
        // first() throws if the section has no materials; style metas come from the last material.
        val videoSectionInfo = transSection.materials.first()
        val lastVideoSectionInfo = transSection.materials.lastOrNull()
        val metaMap = lastVideoSectionInfo?.metaMap ?: mapOf()
        // messageOperationList
        val messageList = textList.map { it.copy() }
        messageList.forEach {
            // A prefixed id includes the section index, for example "2-title", so only unprefixed
            // ids can repeat across sections and lose effectInfo after their first use.
            it.id = if (it.isNeedPrefix) "$sceneId-${it.id}" else it.id
            it.sectionIndex = sceneId
            // style
            it.styleMap = metaMap
            if (!mMessageAddSceneMap.containsKey(it.id)) {
                mMessageAddSceneMap[it.id] = true
            } else {
                // 事件混用解决方案：同一个message 仅第一个显示需要动画效果
                it.effectInfo = null
            }
        }
        return SceneDecalsInfo(sceneId, startTimeMillis + 1, endTimeMillis, diganStartOffset, videoSectionInfo, messageList)
    }

    private fun getMyAuxiliary(provider: AuxiliaryProvider<String>) =
        provider.transferAuxiliaries.getAuxiliary(provider.transferAuxiliaryType, provider.currentIndex)

    /**
     * Does nothing unless the timeline's current section differs from the loaded one, so the
     * filter and provider are built once per section change.
     */
    private fun updateSection() {
        val timeline = this.timeline ?: return
        val currentSection = timeline.currentSection ?: return
        if (this.currentSection == currentSection) return
        this.currentSection = currentSection
        val textEffectConfig = currentSection.textEffectConfig ?: return
        textFilter = programLoader?.getTextFilter(textEffectConfig.filterName)
        // Effect resources are resolved under "<themePath>/texture".
        val texturePath = "$themePath${File.separator}texture"
        auxiliaryProvider = AuxiliaryProvider(
            textEffectConfig.auxiliaryType,
            textEffectConfig.resourcePaths(texturePath),
            currentSection.durationTimeMillis.toFloat(),
            textEffectConfig.repeatCount,
            -1,
            listOf(),
            0f,
            0
        )
    }

    override fun glProcess(state: ProcessState) {
        if (isReleased) return
        // Without an input texture or caption text at this time, the frame is left untouched.
        val currentTexture = state.currentTexture ?: return
        updateSection()
        val section = currentSection ?: return
        val time = state.depth
        val textInfo = textDecalsManager.getTextInfo(time.toInt(), state.width, state.height) ?: return
        // Section-local time, clamped to the section. Example: start 2000, duration 3000, time
        // 6000 gives 3000.
        val sectionTime = (time - section.startTimeMillis).coerceAtLeast(0).coerceAtMost(section.durationTimeMillis)
        auxiliaryProvider?.let { provider ->
            provider.update((if (sectionTime.toFloat() == provider.transferTimeMillis.toFloat()) sectionTime - 1 else sectionTime))
            textFilter?.let { filter ->
                val auxiliaryKey = getMyAuxiliary(provider)
                // A disk load happens only on a key change; an empty key keeps the old size but
                // unbinds the texture below.
                if (currentAuxiliaryKey != auxiliaryKey) {
                    currentAuxiliaryKey = auxiliaryKey
                    if (!auxiliaryKey.isNullOrEmpty()) {
                        currentAuxiliarySize = diskLoaderState.loadTexture(auxiliaryTexture, auxiliaryKey)
                    }
                }
                if (auxiliaryKey.isNullOrEmpty()) {
                    filter.setAuxiliaryTexture(null, 0f, 0f)
                } else {
                    val size = currentAuxiliarySize
                    // Auxiliary size relative to the frame. Example: a 540x960 image on a
                    // 1080x1920 frame gives 0.5 and 0.5; a missing size gives 0.
                    val auxiliaryScaleWidth = (size?.width ?: 0).toFloat() / state.currentWidth
                    val auxiliaryScaleHeight = (size?.height ?: 0).toFloat() / state.currentHeight
                    filter.setAuxiliaryTexture(auxiliaryTexture, auxiliaryScaleWidth, auxiliaryScaleHeight)
                }
                // Output goes to outputTexture, which then becomes the state's texture, so later
                // stages see the captioned frame.
                frameBuffer.attachTexture(outputTexture, state.currentWidth, state.currentHeight)
                filter.setInputTexture(currentTexture)
                val bitmap = textInfo.bitmap
                // 仅在位图变化时重新上传纹理
                if (lastBitmap == null || lastBitmap != bitmap) {
                    lastBitmap = bitmap
                    textTexture.upload(bitmap)
                }
                // Divides bitmap pixels by the text scale. Example: 600 px wide with widthScale 2
                // gives a real width of 300.
                val textRealSize = Vec2(
                    bitmap.width / textInfo.widthScale,
                    bitmap.height / textInfo.heightScale
                )
                filter.setTextTexture(textTexture, textRealSize, textInfo.characterPosition)
                // Durations and times are converted from milliseconds to seconds for the filter.
                filter.setDuration(provider.totalDurationTimeMillis / 1_000f)
                filter.setProgress(provider.progress)
                filter.setChangePoint(provider.changePoint)
                filter.setPlaybackTime((time / 1_000f))
                filter.setVideoDuration((state.format / 1_000f))
                filter.setCanvasRatio(state.currentWidth, state.currentHeight)
                filter.draw()
                frameBuffer.unbind()
                state.currentTexture = outputTexture
            }
        }
    }

    /**
     * Type 2 sections take the first head effect and type 3 the first tail effect; if that list is
     * empty they fall through to the rotating process effects. index counts only sections that use
     * process effects. Example: types [2, 1, 1, 3] with two process effects give the middle
     * sections process[0] and process[1].
     */
    private fun addWordEffectConfigs(timeline: Timeline, theme: TextTheme?) {
        var index = 0
        timeline.sectionList.forEach { section ->
            when (section.sectionType) {
                2 -> {
                    val beginEffects = theme?.wordGroup?.headTextEffects
                    if (!beginEffects.isNullOrEmpty()) {
                        section.textEffectConfig = beginEffects.first()
                        return@forEach
                    }
                }
                3 -> {
                    val endEffects = theme?.wordGroup?.tailTextEffects
                    if (!endEffects.isNullOrEmpty()) {
                        section.textEffectConfig = endEffects.first()
                        return@forEach
                    }
                }
            }
            // 仅使用普通特效的片段参与轮换计数
            section.textEffectConfig = theme?.wordGroup?.processTextEffects?.get(index % (theme.wordGroup?.processTextEffects?.size
                ?: 1))
            index++
        }
    }

    // 获取模板列表
    fun getDecalsList(): ArrayList<DecalsTemplateInfo> {
        // All decal template state lives in textDecalsManager; these methods pass calls through
        // unchanged.
        return textDecalsManager.getTemplateSceneInfo()
    }

    // 修改模板
    fun updateDecalsElement(decalsElement: DecalsElement) {
        textDecalsManager.updateTemplateScene(decalsElement)
    }

    // 恢复模板
    fun recoverOriginalData() {
        textDecalsManager.recoverOriginalData()
    }

    // 保存模板
    fun confirmUseEditData() {
        textDecalsManager.confirmUseEditData()
    }
}
