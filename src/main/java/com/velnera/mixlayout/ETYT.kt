/*
 * Measures and draws text through a native engine obtained from ETEngine.getInstance(). Every
 * measurement passes the text and an ETFont to a native call, either filling an IntArray of widths
 * or a FontMetrics. Heights are then derived from that FontMetrics, with crochet width and text
 * spacing added on top. A reference count in the companion, shared by all ETYT objects, lets only
 * the first init start the engine. Only the matching last doCleanJob shuts it down. The
 * @Synchronized methods lock on the ETYT object they are called on.
 */
package com.velnera.mixlayout

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Paint.FontMetrics
import com.tencent.component.utils.LogUtil
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

/**
 * 文字引擎
 */
class ETYT {
    private val TAG = "ETYT"
    private val DIR_FONT = "buildin/fonts"

    private var mEngine: ETEngine = ETEngine.getInstance()

    /**
     * 初始化字体引擎
     */
    fun init(maxFontNumber: Int, cacheSize: Int) {
        // getAndIncrement returns the prior count, so only the first caller initialises the
        // engine. A thrown exception is printed, and the count still rises.
        if (obtainCount.getAndIncrement() == 0) {
            try {
                mEngine.initEngine(maxFontNumber, cacheSize)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun doCleanJob() {
        // Each init must be paired with one doCleanJob, because the engine is shut down only when
        // the shared count falls back to zero.
        if (obtainCount.decrementAndGet() == 0) {
            mEngine.native_doneEngine()
        }
    }

    /**
     * 获取文字的宽度
     *
     * @param text 文字
     * @param font 字体
     * @return 文字的宽度
     */
    @Synchronized
    fun getTextWidth(text: String, font: ETFont): Int {
        var result = 0
        val widths = IntArray(text.length)
        // The native call fills one width per UTF-16 char of text; on failure the method logs and
        // returns 0.
        if (mEngine.native_getTextWidths(text, font, Paint(), widths)) {
            for (w in widths) {
                result += w
            }
        } else {
            LogUtil.i(TAG, "getTextWidthNative fail!! $font")
        }
        return result
    }

    /**
     * 获取文字的宽度
     *
     * @param text 文字
     * @param font 字体
     * @return 文字的宽度
     */
    @Synchronized
    fun getTextWidthWithSpacing(text: String, font: ETFont): Int {
        // Sums the widths from getTextWidths, so spacing counts only for CJK characters. A native
        // failure yields the one-element array [0], and thus 0.
        return getTextWidths(text, font).run {
            var sum = 0
            forEach { sum += it }
            sum
        }
    }

    /**
     * 获取每个字的宽度
     *
     * @param text 文字
     * @param font 字体
     * @return 每个字的宽度
     */
    @Synchronized
    fun getTextWidths(text: String, font: ETFont): IntArray {
        val widths = IntArray(text.length)
        if (mEngine.native_getTextWidths(text, font, Paint(), widths)) {
            // textSpacing is added only to chars in U+4E00..U+9FA5, so "a中" with widths [8, 16]
            // and spacing 2 gives [8, 18].
            return widths.indices.map { i ->  widths[i] + if (text[i] in '\u4e00'..'\u9fa5') font.textSpacing else 0 }.toIntArray()
        } else {
            LogUtil.i(TAG, "getTextWidthNative fail!! $font")
        }
        // On failure the array has a single zero entry, not one per character.
        return IntArray(1)

    }

    /**
     * 获取每个字的宽度
     *
     * @param text 文字
     * @param font 字体
     * @return 每个字的宽度
     */
    @Synchronized
    fun getTextWidthsWithAllSpacing(text: String, font: ETFont): IntArray {
        val widths = IntArray(text.length)
        if (mEngine.native_getTextWidths(text, font, Paint(), widths)) {
            // Unlike getTextWidths, every char gets font.textSpacing, whatever its script.
            return widths.indices.map { i ->  widths[i] + font.textSpacing }.toIntArray()
        } else {
            LogUtil.i(TAG, "getTextWidthNative fail!! $font")
        }

        return IntArray(1)

    }

    /**
     * 获取文字的高度
     * @param font 字体
     */
    @Synchronized
    fun getTextHeight(font: ETFont): Int {
        val fontMetrics = getFontMetrics(font)
        if (fontMetrics != null) {
            if (font.hasCrochet() && font.crochetWidth > 0) {
                // Math.nextUp raises the float by one ulp before toInt truncates. An ascent of -18
                // and a descent of 5 give 23, plus crochetWidth.
                return (Math.nextUp(abs(fontMetrics.ascent) + fontMetrics.descent)
                    .toInt()) + font.crochetWidth
            } else {
                // Without a positive crochet width the descent counts 1.5 times. An ascent of -18
                // and a descent of 5 give 18 + 7.5 = 25.5, truncated to 25.
                return (Math.nextUp(
                    abs(fontMetrics.ascent) + 1.5f * fontMetrics.descent
                ).toInt())
            }
        }
        return 0
    }

    /**
     *
     * 获取文字的高度 (内边距 + 边框)
     * @param font 字体
     */
    @Synchronized
    fun getTextHeightWidthSpacing(font: ETFont): Int {
        val fontMetrics = getFontMetrics(font)
        if (fontMetrics != null) {
            if (font.hasCrochet() && font.crochetWidth > 0) {
                // Same heights as getTextHeight, each with font.textSpacing added once.
                return Math.nextUp(
                    abs(fontMetrics.ascent) + fontMetrics.descent
                ).toInt() + font.crochetWidth + font.textSpacing
            } else {
                return Math.nextUp(
                    abs(fontMetrics.ascent) + 1.5f * fontMetrics.descent
                ).toInt() + font.textSpacing
            }
        }
        return 0
    }

    /**
     * 获取文字行高
     *
     * @param text     要获取行高的文字文字
     * @param font 字体
     * @return 文字的高度
     */
    @Synchronized
    fun getTextLineHeight(text: String, font: ETFont): Int {
        val fontMetrics = getFontMetrics(font)
        if (fontMetrics != null) {
            return if (font.hasCrochet() && font.crochetWidth > 0) {
                (abs(fontMetrics.ascent) + fontMetrics.descent + fontMetrics.leading + fontMetrics.bottom + font.crochetWidth).toInt()
            } else {
                (abs(fontMetrics.ascent) + fontMetrics.descent + fontMetrics.leading + fontMetrics.bottom).toInt()
            }
        } else {
            LogUtil.i(TAG, "getTextLineHeight metrics is Null $font")
        }
        return 0
    }

    /**
     * 绘制文字到bitmap上
     *
     * @param text 文本
     * @param bmp  目标bitmap
     * @param x    x坐标
     * @param y    y坐标
     * @param font 字体
     */
    @Synchronized
    fun drawText(text: String, bmp: Bitmap, x: Int, y: Int, font: ETFont) {
        mEngine.native_drawText(text, bmp, x, y, font)
    }

    /**
     * 获取指定字体的FontMetrics信息
     *
     * @param font 字体
     */
    @Synchronized
    fun getFontMetrics(font: ETFont?): FontMetrics? {
        if (font != null) {
            var fontMetrics: FontMetrics
            // A new FontMetrics is filled by the native engine and returned only when the call
            // reports success. Otherwise the result is null, as it is for a null font.
            if (mEngine.native_getFontMetrics(FontMetrics().also { fontMetrics = it }, font)) {
                return fontMetrics
            }
        }
        return null
    }

    companion object {
        /**
         * 默认字体
         */
        val NORMAL_FONT:String = "HYQiH50JF0106.ttf"

        val instance: ETYT = ETYT()

        /**
         * Kept in the companion, so the init/cleanup count spans all ETYT objects rather than one
         * per instance.
         */
        private var obtainCount = AtomicInteger(0)
    }
}
