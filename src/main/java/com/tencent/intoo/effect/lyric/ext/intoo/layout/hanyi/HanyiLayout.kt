package com.tencent.intoo.effect.lyric.ext.intoo.layout.hanyi

import android.graphics.Bitmap
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle
import com.tencent.intoo.effect.lyric.ext.intoo.ILyricTextureLayout
import com.tencent.intoo.effect.lyric.ext.intoo.LayoutResult
import com.velnera.mixlayout.ETYT
import kotlin.math.ceil
import kotlin.math.max

/**
 * Lays lyrics out with the text engine (ETYT) in the font files the delegate names for each
 * style, measuring each character once per style.
 */
class HanyiLayout(fontDelegate: FontDelegate) : ILyricTextureLayout {
    /** Gives the font file of a style, or null when it has none. */
    interface FontDelegate {
        fun getFontPath(anuLyricStyle: AnuLyricStyle): String?
    }

    private val fontWidthCaches = FontWidthCaches(3, fontDelegate)

    override fun onMeasureWidth(text: String, style: AnuLyricStyle): Float {
        val cache = fontWidthCaches[style]
        return text.fold(0f) { width, char -> width + cache[char] }
    }

    /** An empty line still gets a 1x1 bitmap. */
    override fun onLyricLayout(style: AnuLyricStyle, sentence: String): LayoutResult? {
        val cache = fontWidthCaches[style]
        val widths = sentence.map { cache[it] }.toFloatArray()
        val width = max(1, ceil(widths.sum()).toInt())
        val height = max(1, ETYT.instance.getTextHeight(cache.font))
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        if (sentence.isNotEmpty()) {
            ETYT.instance.drawText(sentence, bitmap, 0, 0, cache.font)
        }
        return LayoutResult(bitmap, 0, widths)
    }
}
