/*
 * Splits every sentence of a lyric into width-limited lines once, at construction. Character
 * widths come from the layout with the given style and are kept in an LRU cache of 2000
 * characters, shared across all sentences.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.drawer

import android.util.LruCache
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle
import com.tencent.intoo.effect.lyric.ext.intoo.ILyricTextureLayout
import com.tencent.intoo.effect.lyric.ext.intoo.LyricSentence

class SplitLyricSentence(
    lyric: List<LyricSentence>,
    val maxLength: Float,
    private val layout: ILyricTextureLayout,
    private val style: AnuLyricStyle,
    private val direction: Int
) {

    /**
     * This must be declared above splitSentences, because that initializer already uses the cache.
     */
    private val charWidthCache = CharWidthCache()

    val splitSentences: List<LyricDrawData> = mutableListOf<LyricDrawData>().also { sentences -> lyric.forEach { sentence -> sentences += sentence.breakSentenceHorizontal(maxLength, charWidthCache, direction) } }

    private inner class CharWidthCache : LruCache<Char, Float>(2000) {
        override fun create(key: Char?): Float {
            // A null key measures as zero width.
            return key?.toString()?.let { layout.onMeasureWidth(it, style) } ?: 0f
        }
    }
}
