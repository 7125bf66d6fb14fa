package com.tencent.intoo.effect.lyric.ext.intoo

import android.graphics.Bitmap
import androidx.annotation.ColorInt

/**
 * How lyric text is drawn: the font (name and file), size and style, fill colour, outline colour
 * and width, shadow colour and radius, and the spacing between letters.
 */
data class AnuLyricStyle(
    val fontName: String,
    val fontPath: String,
    val fontSize: Float,
    val fontStyle: Int,
    @ColorInt val outlineColor: Int,
    @ColorInt val shadowColor: Int,
    val shadowRadius: Float,
    val letterSpacing: Float,
    val outlineWidth: Float,
    @ColorInt val fillColor: Int
)

/** Changes a lyric config's font and colours; commit() gives the changed config. */
abstract class AnuLyricConfigEditor {
    abstract fun setFont(fontId: String)

    abstract fun setStrokeColor(@ColorInt color: Int)

    abstract fun setTextColor(@ColorInt color: Int)

    abstract fun setStrokeWidth(widthPx: Float)

    abstract fun commit(): AnuLyricConfig
}

/** Lays lyric text out and draws it into bitmaps. */
interface ILyricTextureLayout {
    fun onLyricLayout(style: AnuLyricStyle, sentence: String): LayoutResult?

    fun onMeasureWidth(text: String, style: AnuLyricStyle): Float
}

/** A drawn line: its bitmap, the layout's direction and the width of each character. */
class LayoutResult(val bitmap: Bitmap, val writingDirection: Int, val characterWidths: FloatArray)

/** A sung line of lyric, times in ms; each word covers text[startIndex, endIndex). */
class LyricSentence(val text: String, val startTime: Long, val endTime: Long, val words: List<LyricWord>)

class LyricWord(val startIndex: Int, val endIndex: Int, val startTime: Long, val endTime: Long)
