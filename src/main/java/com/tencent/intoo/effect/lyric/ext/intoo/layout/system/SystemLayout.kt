/*
 * Draws a lyric sentence into a bitmap with Android text rendering and reports per-character
 * widths for it. Layout, measuring and drawing all get their fill paint, optional stroke paint and
 * cached character widths from the same per-style cache.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.layout.system

import android.graphics.Bitmap
import android.graphics.Canvas
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle
import com.tencent.intoo.effect.lyric.ext.intoo.ILyricTextureLayout
import com.tencent.intoo.effect.lyric.ext.intoo.LayoutResult
import kotlin.math.abs

class SystemLayout : ILyricTextureLayout {


    private val fontWidthCaches = SystemFontWidthCaches(3)

    override fun onLyricLayout(style: AnuLyricStyle, sentence: String): LayoutResult? {
        val bitmap = generateBitmap(sentence, style)
        val writingDirection = 0
        val xCoordinateCollection = sentence.map {
            // Each entry is the width of that character alone, not a running offset: widths 10 and
            // 12 for "ab" give [10, 12].
            fontWidthCaches[style].get(it) ?: 0f
        }.toFloatArray()
        return LayoutResult(bitmap, writingDirection, xCoordinateCollection)
    }

    override fun onMeasureWidth(text: String, style: AnuLyricStyle): Float {
        // Warm up the width cache for every character
        text.forEach {
            fontWidthCaches[style].get(it)
        }
        // One character comes from the cache. Longer or empty text is measured as a whole instead
        // of summing cached widths.
        return if (text.length == 1) {
            fontWidthCaches[style][text.first()]
        } else {
            fontWidthCaches[style].paint.measureText(text)
        }
    }

    private fun generateBitmap(text: String, style: AnuLyricStyle): Bitmap {
        val paint = fontWidthCaches[style].paint
        val strokePaint = fontWidthCaches[style].strokePaint
        val startTime = System.currentTimeMillis()

        // nextUp adds one ulp, then toInt truncates, so 38.0 stays 38 and 37.6 becomes 37.
        val height = Math.nextUp(abs(paint.fontMetrics.top) + abs(paint.fontMetrics.bottom)).toInt()
        val width = Math.nextUp(paint.measureText(text)).toInt()
        // Empty text gives width 0 and returns a 1x1 bitmap here.
        if (height < 1 || width < 1) {
            LogUtil.e("SystemLayout", "invalid size: $width x $height, text: $text")
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val baseline = abs(paint.fontMetrics.top)

        // The stroke is drawn first so the fill is painted on top of it.
        if (strokePaint != null) {
            canvas.drawText(
                text,
                0F,
                baseline,
                strokePaint
            )
        }
        canvas.drawText(text, 0F, baseline, paint)
        return bitmap
    }
}
