/*
 * Measures each character's width, spacing included, for one font on first lookup and keeps it,
 * evicting least recently used entries beyond maxSize.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.layout.hanyi

import android.util.LruCache
import com.velnera.mixlayout.ETFont
import com.velnera.mixlayout.ETYT

internal class CharacterWidthCache(val font: ETFont,
                                   maxSize: Int): LruCache<Char, Float>(maxSize) {

    /**
     * A null key maps to width 0.
     */
    override fun create(key: Char?): Float = key?.let {
        ETYT.instance.getTextWidthWithSpacing(it.toString(), font).toFloat()
    } ?: 0f
}
