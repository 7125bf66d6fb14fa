/*
 * Draws a text run, emoji included, with a plain Android Paint built from the ETFont, and reports
 * its size, baseline and per-character widths as measured by that same paint. All measuring is
 * done once in init. drawFont then places the text so that its ascent line sits at the given
 * offsets.
 */
package com.tencent.intoo.effect.caption.infoword

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

import com.velnera.mixlayout.ETFont
import com.tencent.intoo.effect.core.utils.compact.letterSpacingCompact
import kotlin.math.abs

open class TextEmoji(text: String, etFont: ETFont) : BaseText(text, etFont) {

    private val mPaint:Paint
    private var baseLine = 0f
    private var mAscent = 0f
    private val widthWordsList: IntArray

    private val testPaint = Paint().also {
        it.color = Color.RED
        it.style = Paint.Style.STROKE
        it.strokeWidth = 2f
    }
    init {
        mPaint = Paint().also {
            it.color = etFont.color
            it.isAntiAlias = true
            it.isDither = true
            it.textSize = etFont.size
            // Letter spacing is in ems, so a textSpacing of 4 at size 40 gives 0.1.
            it.letterSpacingCompact = etFont.textSpacing.toFloat() / etFont.size
        }
        baseLine = mPaint.fontMetrics.ascent
        widthWordsList = mPaint.textExactWidths(text)
        val rect = Rect()
        mPaint.getTextBounds(text, 0, text.length, rect)
        // Bounds are relative to the baseline, so mTop is usually negative and getHeight spans top
        // to bottom; the width adds the font's textSpacing on top of the measured bounds.
        mTop = rect.top
        mLeft = 0
        mBottom = rect.bottom
        mRight = rect.right - rect.left + paint.textSpacing
        mAscent = abs(baseLine)
    }

    override fun drawFont(bitmap: Bitmap, bitmapOffsetX: Int, bitmapOffsetY: Int) {
        val canvas = Canvas(bitmap)
        // The ascent is negative, so subtracting baseLine moves the baseline down by the ascent
        // height below offsetY.
        canvas.drawText(
            text,
            offsetX + bitmapOffsetX.toFloat(),
            offsetY + bitmapOffsetY.toFloat() - baseLine,
            mPaint
        )
    }


    override fun getWidth(): Float {
        return (mRight - mLeft).toFloat()
    }

    override fun getHeight(): Float {
        return (mBottom - mTop).toFloat()
    }

    override fun getBaseLineOffset(): Float {
        return mAscent
    }

    override fun getWordWidthList(): ArrayList<Int> =
        ArrayList(this.widthWordsList.toList())

    /**
     * The index here is a surrogate-aware character index, not a UTF-16 index.
     */
    override fun getCharWidth(index: Int): Int = widthWordsList[index]
}
