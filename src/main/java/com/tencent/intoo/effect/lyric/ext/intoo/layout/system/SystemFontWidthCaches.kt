package com.tencent.intoo.effect.lyric.ext.intoo.layout.system

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.LruCache
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle
import java.io.File

/**
 * The paints and character widths of the last few lyric styles: a fill paint in the style's font,
 * size and colour, and an outline paint when the style has an outline.
 */
class SystemFontWidthCaches(maxStyles: Int) : LruCache<AnuLyricStyle, SystemCharacterWidthCache>(maxStyles) {
    override fun create(style: AnuLyricStyle): SystemCharacterWidthCache {
        val typeface = if (File(style.fontPath).isFile) Typeface.createFromFile(style.fontPath) else Typeface.DEFAULT
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            this.typeface = typeface
            textSize = style.fontSize
            color = style.fillColor
            letterSpacing = style.letterSpacing
            if (style.shadowRadius > 0f) {
                setShadowLayer(style.shadowRadius, 0f, 0f, style.shadowColor)
            }
        }
        val strokePaint = if (style.outlineWidth > 0f) {
            TextPaint(paint).apply {
                this.style = Paint.Style.STROKE
                strokeWidth = style.outlineWidth
                color = style.outlineColor
            }
        } else {
            null
        }
        return SystemCharacterWidthCache(paint, strokePaint, 2000)
    }
}
