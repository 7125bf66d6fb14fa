/*
 * Adapts the editor's font delegate, which maps a font id string to a file path, into the font
 * interfaces used by the lyric layout and by captions. Both adapters forward each lookup to
 * getFontPath, and the caption adapter wraps the path in an ETFont.
 */
package com.tencent.wesing.recordsdk.videoedit.delegate

import com.velnera.mixlayout.ETFont
import com.tencent.intoo.effect.caption.TextFontDelegate
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle
import com.tencent.intoo.effect.lyric.ext.intoo.layout.hanyi.HanyiLayout
import com.tencent.wesing.recordsdk.videoedit.VideoEditorEffectManager

internal fun VideoEditorEffectManager.FontDelegate.asLyricFontDelegate(): HanyiLayout.FontDelegate {
    return object : HanyiLayout.FontDelegate {
        override fun getFontPath(anuLyricStyle: AnuLyricStyle): String {
            // Lyric styles resolve through their font name, the id the editor sets.
            return this@asLyricFontDelegate.getFontPath(anuLyricStyle.fontName)
        }
    }
}

internal fun VideoEditorEffectManager.FontDelegate.asCaptionFontDelegate(): TextFontDelegate {
    return object : TextFontDelegate {
        override fun getDefaultFont(fSize: Float): ETFont {
            val defaultFontPath = getFontPath("-2147483648")
            // The ETFont id is the path's hash, so ids that resolve to the same path give fonts
            // with equal ids.
            return ETFont(defaultFontPath.hashCode(), defaultFontPath, fSize)
        }

        override fun getFont(strFontId: String, fSize: Float): ETFont {
            val path = getFontPath(strFontId)
            return ETFont(path.hashCode(), path, fSize)
        }
    }
}
