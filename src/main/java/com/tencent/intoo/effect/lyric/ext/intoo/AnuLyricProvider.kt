/*
 * Supplies per-frame lyric textures by driving a LyricDrawer that LyricDrawerCreator builds from
 * the current style, sentences and output size. Each setter call, and each change of output size,
 * stores the new input on the creator and rebuilds the drawer, so settings accumulate across
 * calls. On each frame, glGetLyricTexture updates the drawer for the presentation time. It wraps
 * the current line, plus the next line when the drawer has one, into LyricTexture entries sized
 * against a base canvas whose shorter side is 720.
 */
package com.tencent.intoo.effect.lyric.ext.intoo

import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.lyric.ILyricTextureProvider
import com.tencent.intoo.effect.lyric.LyricTexture
import com.tencent.intoo.effect.lyric.ext.intoo.impl.LyricDrawer
import android.graphics.Color
import com.tencent.intoo.effect.lyric.ext.intoo.impl.drawer.wordsProgress
import kotlin.math.min

class AnuLyricProvider(
    private val layout: ILyricTextureLayout
) : ILyricTextureProvider {

    companion object {
        const val BITMAP_BASE_CANVAS_SIZE = 720f
    }

    /**
     * Shared empty list returned whenever there is no drawer or no current line data, so those
     * frames allocate nothing.
     */
    private val emptyResult = emptyList<LyricTexture>()

    private val drawerCreator = LyricDrawerCreator(layout)
    private var lyricDrawer: LyricDrawer? = null


    /**
     * Last output size paired with the base canvas size computed from it; only one size is
     * remembered at a time.
     */
    private var cacheBaseCanvasSize: Pair<Size, Size>? = null

    fun setStyleConfig(styleConfig: AnuLyricStyle, batchCount: Int, maxRatio: Float, direction: Int) {
        drawerCreator.style = styleConfig
        drawerCreator.batchCount = batchCount
        drawerCreator.maxRatio = maxRatio
        drawerCreator.direction = direction
        // Rebuilt on every setter call, so the drawer reflects every value set on the creator so
        // far.
        lyricDrawer = drawerCreator.build()
    }

    fun setLyric(sentences: List<LyricSentence>) {
        drawerCreator.sentences = sentences
        lyricDrawer = drawerCreator.build()
    }

    override fun glGetLyricTexture(presentationTimeMs: Long, size: Size): List<LyricTexture> {
        // Runs first so that a new output size rebuilds the drawer before it is updated for this
        // frame.
        maybeUpdateDrawer(size)
        val lyricDrawer = lyricDrawer ?: return emptyResult
        lyricDrawer.update(presentationTimeMs.toInt(), size.width, size.height)

        val drawData = lyricDrawer.drawData ?: return emptyResult

        val baseCanvasSize = getBaseCanvasSize(size)
        // Falls back to white when no style has been set.
        val color = drawerCreator.style?.fillColor ?: Color.WHITE

        val returnList = mutableListOf<LyricTexture>()
        returnList.add(
            LyricTexture(
                bitmap = lyricDrawer.bitmap!!,
                canvasWidth = baseCanvasSize.width,
                canvasHeight = baseCanvasSize.height,
                textureId = lyricDrawer.textureId,
                dstWidth = drawData.width.toInt(),
                dstHeight = drawData.height.toInt(),
                wordWidths = drawData.wordOffsets.toFloatArray(),
                wordProgress = wordsProgress(drawData, presentationTimeMs),
                startTime = drawData.startTime.toInt(),
                endTime = drawData.endTime.toInt(),
                color = color
            )
        )

        // The second texture is added only when the drawer has data for the next line. Both
        // entries share the same base canvas, color and textureId.
        val nextLineDrawData = lyricDrawer.nextDrawData ?: return returnList

        returnList.add(
            LyricTexture(
                bitmap = lyricDrawer.nextBitmap!!,
                canvasWidth = baseCanvasSize.width,
                canvasHeight = baseCanvasSize.height,
                textureId = lyricDrawer.textureId,
                dstWidth = nextLineDrawData.width.toInt(),
                dstHeight = nextLineDrawData.height.toInt(),
                wordWidths = nextLineDrawData.wordOffsets.toFloatArray(),
                wordProgress = wordsProgress(nextLineDrawData, presentationTimeMs),
                startTime = nextLineDrawData.startTime.toInt(),
                endTime = nextLineDrawData.endTime.toInt(),
                color = color
            )
        )
        return returnList
    }

    private fun getBaseCanvasSize(size: Size): Size {
        val cacheSize = cacheBaseCanvasSize
        if (cacheSize != null) {
            val lastSize = cacheSize.first
            if (lastSize.width == size.width && lastSize.height == size.height) {
                return cacheSize.second
            }
        }

        // Scales so that the shorter side becomes 720. For 1080x1920 the ratio is 720/1080 ≈
        // 0.667, giving 720x1280; for 1920x1080 the result is 1280x720.
        val ratio = BITMAP_BASE_CANVAS_SIZE / min(size.width, size.height)

        val baseCanvasSize = Size((size.width * ratio).toInt(), (size.height * ratio).toInt())
        cacheBaseCanvasSize = size to baseCanvasSize
        return baseCanvasSize
    }

    private fun maybeUpdateDrawer(size: Size) {
        // Size equality decides whether to rebuild, so an unchanged size keeps the existing
        // drawer.
        if (drawerCreator.size == size) {
            return
        }
        drawerCreator.size = size
        lyricDrawer = drawerCreator.build()
    }
}
