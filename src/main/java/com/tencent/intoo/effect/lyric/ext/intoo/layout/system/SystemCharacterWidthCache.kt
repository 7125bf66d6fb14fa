/*
 * LRU cache of single-character widths, each measured with the fill paint on first lookup; a null
 * key gives 0.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.layout.system

import android.text.TextPaint
import android.util.LruCache

class SystemCharacterWidthCache(
    val paint: TextPaint,
    val strokePaint: TextPaint?,
    maxSize: Int
) :
    LruCache<Char, Float>(maxSize) {
    override fun create(key: Char?): Float = key?.let { paint.measureText(it.toString()) } ?: 0f
}
