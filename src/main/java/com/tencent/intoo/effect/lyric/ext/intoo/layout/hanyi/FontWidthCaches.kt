/*
 * Keeps one CharacterWidthCache per AnuLyricStyle, evicting least recently used styles beyond
 * maxSize. On first lookup it builds the cache's ETFont from the style's path, size, color,
 * spacing, shadow and outline.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.layout.hanyi

import android.util.LruCache
import com.velnera.mixlayout.ETFont
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle

internal class FontWidthCaches(maxSize: Int,
                               private val fontDelegate: HanyiLayout.FontDelegate) : LruCache<AnuLyricStyle, CharacterWidthCache>(maxSize) {

    override fun create(key : AnuLyricStyle?) : CharacterWidthCache? {
        return key?.let { CharacterWidthCache(createFont(it), 1000) }
    }

    private fun createFont(style: AnuLyricStyle): ETFont {
        LogUtil.i("FontWidthCaches", "config textPaint: $this")
        // A missing path falls back to a fixed placeholder path, so a font is still created.
        val fontPath = fontDelegate.getFontPath(style) ?: let {
            LogUtil.w("FontWidthCaches", "cannot get font path for style=$style")
            "NO_FONT_PATH"
        }
        // The font id is the path's hash, so styles sharing a font file get the same id.
        return ETFont(fontPath.hashCode(), fontPath, style.fontSize).apply {
            setColor(style.fillColor)
            // Spacing is a fraction of font size, truncated: 0.1 × 40 gives 4.
            textSpacing = (style.letterSpacing * style.fontSize).toInt()
            // The shadow is enabled only for a nonzero radius, which is truncated to Int.
            setShadow(
                style.shadowRadius != 0f,
                style.shadowColor,
                0,
                style.shadowRadius.toInt(),
                0
            )
            // The outline is enabled only for a positive width.
            setCrochet(
                style.outlineWidth > 0,
                style.outlineColor,
                style.outlineWidth.toInt()
            )
        }.let {
            return ETFont.createFont(it)
        }

    }
}
