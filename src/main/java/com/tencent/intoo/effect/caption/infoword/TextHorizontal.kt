/*
 * Lays out and draws one horizontal text run through ETYT, taking the per-character widths with
 * spacing once in init. Those widths set the run's total width, form the word-width list and place
 * each character when drawing. When textSpacing is zero, drawing makes one call for the whole
 * string; otherwise it makes one call per UTF-16 char, stepping by the stored widths.
 */
package com.tencent.intoo.effect.caption.infoword

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint

import com.velnera.mixlayout.ETFont
import com.velnera.mixlayout.ETYT
import kotlin.math.abs

open class TextHorizontal(text: String, paint: ETFont) :
    BaseText(text, paint) {
    private val widthWordsList: IntArray
    private var baseLine = 0f
    private var totalWidth = 0
    private val testPaint = Paint().also {
        it.color = Color.RED
        it.style = Paint.Style.STROKE
        it.strokeWidth = 2f
    }

    init {
        widthWordsList = ETYT.instance.getTextWidthsWithAllSpacing(text, paint)
        // The run's width is the sum of the per-char widths, so mRight equals that total while
        // mLeft stays 0.
        totalWidth = widthWordsList.sum()
        mTop = fontTop
        mLeft = 0
        mBottom = fontBottom
        mRight = totalWidth
        baseLine = abs(fontMetrics.top)
    }


    override fun getWordWidthList(): ArrayList<Int> {
        val arrayList = arrayListOf<Int>()
        for (ratio in widthWordsList) {
            arrayList.add(ratio)
        }
        return arrayList
    }

    /**
     * This measures text[index] afresh instead of reading widthWordsList, and it indexes by UTF-16
     * char.
     */
    override fun getCharWidth(index: Int): Int {
        return ETYT.instance.getTextWidthWithSpacing(text[index].toString(), paint)
    }

    override fun getWidth(): Float {
        return (mRight - mLeft).toFloat()
    }

    override fun getHeight(): Float {
        return (mBottom - mTop).toFloat()
    }

    override fun getBaseLineOffset(): Float {
        return baseLine
    }

    override fun drawFont(bitmap: Bitmap, bitmapOffsetX: Int, bitmapOffsetY: Int) {
        val tempOffsetY = offsetY + bitmapOffsetY
        // Both drawing paths add half of crochetWidth to the vertical position.
        val drawY = tempOffsetY + paint.crochetWidth / 2
        if (paint.textSpacing == 0) {
            val drawX = offsetX + bitmapOffsetX
            ETYT.instance.drawText(
                text,
                bitmap,
                drawX,
                drawY,
                paint
            )
        } else {

            // Each char starts half a spacing in and advances by its stored width: with
            // textSpacing 10, offsetX 5 and bitmapOffsetX 0, the first char is drawn at 10 and the
            // next at 10 plus widthWordsList[0].
            var drawCharX = paint.textSpacing / 2 + offsetX + bitmapOffsetX
            text.forEachIndexed { index, c ->
                ETYT.instance.drawText(
                    c.toString(),
                    bitmap,
                    drawCharX,
                    drawY,
                    paint
                )
                // getOrNull adds 0 when the text has more chars than there are stored widths.
                drawCharX += widthWordsList.getOrNull(index) ?: 0
            }

        }
    }
}
