/*
 * Base for a styled text block drawn into a bitmap: subclasses measure and draw, while the base
 * derives vertical bounds from the font and crochet width and stores the draw offset set by
 * setOffsetXY. fontMetrics, fontTop and fontBottom use the constructor paint, so reassigning paint
 * leaves them unchanged.
 */
package com.tencent.intoo.effect.caption.infoword

import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextPaint
import com.velnera.mixlayout.ETFont
import com.velnera.mixlayout.ETYT
import java.util.ArrayList
import kotlin.math.ceil
import kotlin.math.floor

abstract class BaseText(text :String, paint :ETFont) {

    val fontMetrics = ETYT.instance.getFontMetrics(paint) ?: TextPaint().fontMetrics

    /**
     * Half the crochet width extends above the ascent; for example, ascent -20.3 and crochetWidth
     * 6 give floor(-20.3) - 3 = -24.
     */
    val fontTop = floor(fontMetrics.ascent).toInt() - paint.crochetWidth/2

    // Without a crochet outline, reserve extra space below the baseline
    val fontBottom = if (paint.hasCrochet() && paint.crochetWidth > 0) ceil(fontMetrics.descent + paint.crochetWidth/2).toInt() else ceil(fontMetrics.descent * 1.5).toInt()

    protected var mLeft = 0

    protected var mTop = 0

    protected var mRight = 0

    protected var mBottom = 0

    protected var offsetX = 0

    abstract fun getBaseLineOffset() :Float

    abstract fun getWordWidthList () :ArrayList<Int>

    abstract fun getWidth(): Float

    abstract fun getHeight(): Float

    var offsetY = 0
        protected set

    fun setOffsetXY(x: Float, y: Float) {
        // toInt truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
        offsetX = x.toInt()
        offsetY = y.toInt()
    }

    fun getShadowWidth(): Int {
        // The Y shadow offset is used only when the X offset is zero.
        return if (paint.mShadowOffsetX != 0) paint.mShadowOffsetX else paint.mShadowOffsetY
    }

    abstract fun drawFont(bitmap :Bitmap, bitmapOffsetX: Int, bitmapOffsetY: Int)

    var text: String = text
        set(value) { field = value }
    var paint: ETFont = paint
        set(value) { field = value }

    abstract fun getCharWidth(index: Int) :Int
}
