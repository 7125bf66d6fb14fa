/*
 * Draws a lyric effect for each frame. Each frame it asks the provider for the sentences at the
 * current time, uploads the first two sentence bitmaps into textures, works out the current line,
 * the timing and the progress values, binds an auxiliary image frame if there is one, and draws
 * the filter into the output texture through a framebuffer. The state field goes from 0 to 1 in
 * glInit and from 1 to 2 in glRelease, and glSetLyricEffect runs its rebuild through
 * ensureState(1). glRender returns false until the filter, the input, the config, the output size,
 * the output texture and the sentence list are all available.
 */
package com.tencent.intoo.effect.lyric

import android.graphics.Bitmap
import com.tencent.intoo.component.globjects.core.FrameBuffer
import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.component.globjects.core.geometry.Vec2
import com.tencent.intoo.effect.render.BaseRenderer
import com.tencent.intoo.story.effect.processor.transform.loader.DiskLoader
import com.tencent.intoo.effect.auxiliary.AuxiliaryProvider
import com.tencent.intoo.effect.core.utils.ColorHelper
import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.auxiliary.AUXILIARY_TYPE_BIG_FRAME
import com.tencent.intoo.effect.auxiliary.AUXILIARY_TYPE_SEQUENCE_FRAME
import com.tencent.intoo.effect.lyric.util.buildBigImageFilePath
import com.tencent.intoo.effect.lyric.util.buildImageListFilePath
import com.tencent.intoo.effect.lyric.util.logError
import kotlin.Pair
import kotlin.math.min

class LyricRenderer : BaseRenderer() {
    /**
     * The framebuffer and the three textures below are created in glInit and released in
     * glRelease, so they are null outside state 1.
     */
    private var frameBuffer: FrameBuffer? = null
    private var auxiliaryTexture: Texture? = null
    private var sentenceTexture1: Texture? = null
    private var sentenceTexture2: Texture? = null

    private var lyricFilter: LyricFilter? = null
    private var auxProvider: AuxiliaryProvider<String>? = null

    private var inputTexture: Texture? = null
    private var lyricProvider: ILyricTextureProvider? = null

    private var outputTexture: Texture? = null
    private var outputSize: Size? = null

    private var effectConfig: LyricEffectConfig? = null

    private val diskLoader = DiskLoader()
    private val emptyWordPositions = arrayOf<Vec2>()
    /**
     * This is the last bitmap uploaded into sentenceTexture1. It is compared by equality so that
     * an unchanged bitmap is not uploaded again.
     */
    private var sentence1Bitmap: Bitmap? = null
    private var sentence2Bitmap: Bitmap? = null
    /**
     * This holds the path of the last loaded auxiliary image and its size. The size is Size(0, 0)
     * when loadImage returned null.
     */
    private var currentAuxiliaryInfo: Pair<String, Size>? = null

    fun glSetInputTexture(input: Texture) {
        inputTexture = input
    }

    fun glSetOutputTexture(output: Texture, size: Size) {
        // glRender later divides by these dimensions for the auxiliary scale, so zero or negative
        // sizes are rejected here.
        if (size.width <= 0 || size.height <= 0) throw IllegalArgumentException("invalid output size: $size")

        outputTexture = output
        outputSize = size
    }

    fun setLyricSentenceProvider(provider: ILyricTextureProvider) {
        lyricProvider = provider
    }

    fun glSetLyricEffect(config: LyricEffectConfig?) {
        ensureState(1) {
            effectConfig = config
            rebuildLyricEffect()
        }
    }

    override fun glInit() {
        // This runs only from state 0, so repeated calls do not create a second set of GL objects.
        if (state == 0) {
            transferStateTo(1)

            auxiliaryTexture = Texture()
            sentenceTexture1 = Texture()
            sentenceTexture2 = Texture()
            frameBuffer = FrameBuffer()
        }
    }

    override fun glRelease() {
        // This runs only from state 1. The output texture, the output size, the config and the
        // auxiliary provider are left set, and the output texture is not released here.
        if (state == 1) {
            transferStateTo(2)

            auxiliaryTexture?.release()
            auxiliaryTexture = null

            sentenceTexture1?.release()
            sentenceTexture1 = null

            sentenceTexture2?.release()
            sentenceTexture2 = null

            lyricFilter?.release()
            lyricFilter = null

            frameBuffer?.release()
            frameBuffer = null

            inputTexture = null
            lyricProvider = null
        }
    }

    override fun glRender(presentationTimeMs: Long): Boolean {
        if (state != 1) return false
        val effect = lyricFilter ?: return false
        val input = inputTexture ?: return false
        val config = effectConfig ?: return false
        val size = outputSize ?: return false
        val output = outputTexture ?: return false
        val buffer = frameBuffer ?: return false
        // A null list stops the frame. An empty list still renders, with both sentence slots
        // cleared.
        val sentences = lyricProvider?.glGetLyricTexture(presentationTimeMs, size) ?: return false

        // Only the first two entries are drawn as sentences. All entries count toward the sub
        // progress.
        val firstSentence = sentences.getOrNull(0)
        val secondSentence = sentences.getOrNull(1)
        // The time is measured from the start of the first sentence, e.g. 12500 - 12000 = 500 ms.
        // It is 0 when there is no sentence.
        val seekTimeMs = if (firstSentence != null) presentationTimeMs - firstSentence.startTime else 0L
        auxProvider?.update(seekTimeMs)

        effect.setInputTexture(input)
        setAuxiliaryTexture(effect, size, auxProvider)
        effect.setAuxiliaryCount(config.textureConfig.frameCount)

        effect.setCanvasSize(size.width, size.height)
        effect.setColor(
            firstSentence?.let { ColorHelper.red(it.color) } ?: 0f,
            firstSentence?.let { ColorHelper.green(it.color) } ?: 0f,
            firstSentence?.let { ColorHelper.blue(it.color) } ?: 0f
        )
        setCurrentLine(effect, presentationTimeMs, firstSentence, secondSentence)
        effect.setCurrentTime(seekTimeMs.toInt())
        effect.setMode(2, 0)
        effect.setUseAuxiliary(false)
        effect.setAuxiliaryCount(config.textureConfig.frameCount)
        // A missing sentence counts as 0 here, e.g. 3000 + 2500 = 5500, or just 3000 when there is
        // only one sentence.
        effect.setLyricSentenceDuration((firstSentence?.duration ?: 0) + (secondSentence?.duration ?: 0))

        setLyricSentence1(effect, firstSentence)
        setLyricSentence2(effect, secondSentence)
        setSubProgress(effect, sentences)

        // The output is attached before drawing so the filter writes into it. It is unbound
        // afterwards so that later GL draws do not land in the output.
        buffer.attachTexture(output, size.width, size.height)
        effect.draw()
        buffer.unbind()

        return true
    }

    private fun setLyricSentence1(effect: LyricFilter, sentence: LyricTexture?) {
        //bitmap未变化时跳过, 避免多余的texture更新
        sentenceTexture1?.apply {
            val sourceBitmap = sentence?.bitmap
            // When the sentence becomes null, the texture keeps its old pixels but the cached
            // bitmap is cleared. The next non-null bitmap is then always uploaded.
            if (sentence1Bitmap == null || sentence1Bitmap != sourceBitmap) {
                if (sourceBitmap != null) Texture.uploadBitmap(this, sourceBitmap)
                sentence1Bitmap = sourceBitmap
            }
        }

        if (sentence != null) {
            // The scales are bitmap over canvas, e.g. a 540 px bitmap on a 1080 px canvas gives
            // 0.5.
            effect.setLyricSentence1(
                sentenceTexture1,
                sentence.bitmap.width.toFloat() / sentence.canvasWidth,
                sentence.bitmap.height.toFloat() / sentence.canvasHeight,
                toWordsPosition(sentence.wordWidths, sentence.bitmap.width),
                sentence.duration)
        } else {
            effect.setLyricSentence1(null, 0f, 0f, emptyWordPositions, 0)
        }
    }

    private fun setLyricSentence2(effect: LyricFilter, sentence:LyricTexture?) {
        sentenceTexture2?.apply {
            val sourceBitmap = sentence?.bitmap
            if (sentence2Bitmap == null || sentence2Bitmap != sourceBitmap) {
                if (sourceBitmap != null) Texture.uploadBitmap(this, sourceBitmap)
                sentence2Bitmap = sourceBitmap
            }
        }

        if (sentence != null) {
            // Unlike the first slot, this duration is taken as endTime - startTime.
            effect.setLyricSentence2(
                sentenceTexture2,
                sentence.bitmap.width.toFloat() / sentence.canvasWidth,
                sentence.bitmap.height.toFloat() / sentence.canvasHeight,
                toWordsPosition(sentence.wordWidths, sentence.bitmap.width),
                sentence.endTime - sentence.startTime)
        } else {
            effect.setLyricSentence2(null, 0f, 0f, emptyWordPositions, 0)
        }
    }

    /**
     * Each sentence gets an equal share of 1. A sentence with no word progress fills its whole
     * share, and otherwise the share is split across its words and weighted by each word's
     * progress clamped to 0..1. For example, two sentences, one without progress and one with [1,
     * 0.5], give 0.5 + 0.25 + 0.125 = 0.875. An empty list gives 1.
     */
    private fun setSubProgress(effect: LyricFilter, sentences: List<LyricTexture>) {
        var subProgress = 1f
        if (sentences.isNotEmpty()) {
            val singleSize = 1f / sentences.size
            subProgress = 0f
            sentences.forEach {
                if (it.wordProgress.isEmpty()) {
                    subProgress += singleSize
                } else {
                    val perUnitSize = singleSize / it.wordProgress.size
                    it.wordProgress.forEach { value -> subProgress += perUnitSize * value.coerceIn(0f, 1f) }
                }
            }
        }

        effect.setSubProgress(subProgress)
    }

    /**
     * Both bounds are inclusive, and the first sentence wins when both contain the time. The
     * result is -1 when neither does.
     */
    private fun setCurrentLine(effect: LyricFilter, presentationTimeMs: Long, first: LyricTexture?, second: LyricTexture?) {
        //找第一句包含当前时间的句子
        val currentLine = if (first != null && first.startTime <= presentationTimeMs && first.endTime >= presentationTimeMs) {
            0
        } else if (second != null && second.startTime <= presentationTimeMs && second.endTime >= presentationTimeMs) {
            1
        } else {
            -1
        }
        effect.setCurrentLine(currentLine)
    }

    //仅在资源路径变化时重新加载texture
    private fun setAuxiliaryTexture(effect: LyricFilter, size: Size, auxiliaryProvider: AuxiliaryProvider<String>?) {
        // With no provider the filter gets index 0, no texture and zero scales.
        if (auxiliaryProvider == null) {
            effect.setAuxiliaryTexture(0, null, 0f, 0f)
            return
        }

        auxiliaryTexture?.let { texture ->
            val resourcePath = auxiliaryProvider.get()
            if (resourcePath != null) {
                // The image is loaded only when the path changes. A failed load is cached as
                // Size(0, 0), so the same path is not tried again and its scales become 0.
                if (currentAuxiliaryInfo?.first != resourcePath) currentAuxiliaryInfo = resourcePath to (Texture.loadImage(texture, resourcePath) ?: Size(0, 0))
                currentAuxiliaryInfo?.let {
                    // The image size is scaled against the output, e.g. 540x960 over 1080x1920
                    // gives 0.5 and 0.5.
                    effect.setAuxiliaryTexture(auxiliaryProvider.currentIndex, texture, it.second.width.toFloat() / size.width, it.second.height.toFloat() / size.height)
                }
            }
        }
    }

    /**
     * Keeps at most 20 words and never pads. Each Vec2 is a word's start and end as a fraction of
     * the bitmap width, e.g. widths [50, 30] over 200 give (0, 0.25) and (0.25, 0.4).
     */
    private fun toWordsPosition(input: FloatArray, totalWidth: Int) = input.copyOf(min(input.size, 20)).run {
        var widthPercent: Float = 0f
        mapIndexed { _, width ->
            val start = widthPercent
            widthPercent += width / totalWidth
            Vec2(start, widthPercent)
        }.toTypedArray()
    }

    /**
     * The old filter and provider are always dropped first. With a null config, or a shader that
     * fails isValid, lyricFilter stays null and glRender returns false.
     */
    private fun rebuildLyricEffect() {
        lyricFilter?.release()
        lyricFilter = null
        auxProvider = null

        val config = effectConfig ?: return
        val effect = LyricFilter(config.shaderConfig.source)
        if (!effect.isValid()) {
            logError("LyricRenderer", "cannot create shader for ${config.shaderConfig.name}")
            return
        }
        lyricFilter = effect

        val isLegacy = config.textureConfig.type == TextureType.BIG_FRAME
        // BIG_FRAME uses one image path. Otherwise there is one path per frame index from 0 to
        // frameCount - 1, so a frameCount of 0 gives an empty list.
        val frames = if (isLegacy) listOf(buildBigImageFilePath(config.textureConfig.directory, config.textureConfig.fileName)) else (0 until config.textureConfig.frameCount).map { index -> buildImageListFilePath(config.textureConfig.directory, config.textureConfig.fileName, index) }
        // The residence frames last as long as the line and loop from the first one.
        auxProvider = AuxiliaryProvider(-1, emptyList(), 0f, 0, if (isLegacy) AUXILIARY_TYPE_BIG_FRAME else AUXILIARY_TYPE_SEQUENCE_FRAME, frames, Float.MAX_VALUE, 0)
    }
}
