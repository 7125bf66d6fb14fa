package com.tencent.intoo.effect.lyric.ext.intoo

import com.tencent.intoo.effect.core.utils.compact.Size
import com.tencent.intoo.effect.lyric.ext.intoo.impl.LyricDrawer
import com.tencent.intoo.effect.lyric.ext.intoo.impl.drawer.SplitLyricSentence
import kotlin.math.min

/**
 * Builds the drawer for the current lyrics, style and output size: lines are broken to fit
 * maxRatio of the base canvas width (the shorter side scaled to BITMAP_BASE_CANVAS_SIZE).
 */
class LyricDrawerCreator(private val layout: ILyricTextureLayout) {
    var style: AnuLyricStyle? = null
    var batchCount: Int = 1
    var maxRatio: Float = 1f
    var direction: Int = 0
    var sentences: List<LyricSentence> = emptyList()
    var size: Size? = null

    /** Null until there are a style, an output size and lyrics. */
    fun build(): LyricDrawer? {
        val style = style ?: return null
        val size = size ?: return null
        if (sentences.isEmpty() || size.width <= 0 || size.height <= 0) {
            return null
        }
        val baseWidth = size.width * AnuLyricProvider.BITMAP_BASE_CANVAS_SIZE / min(size.width, size.height)
        val pieces = SplitLyricSentence(sentences, baseWidth * maxRatio, layout, style, direction).splitSentences
        return LyricDrawer(layout, style, pieces, batchCount)
    }
}
