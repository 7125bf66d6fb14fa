/*
 * Maps a parsed ConfigStyle onto AnuLyricStyle, parsing color strings with parseRGBAColor.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.crypto

import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle
import com.tencent.intoo.effect.lyric.ext.intoo.impl.config.ConfigStyle
import com.tencent.intoo.effect.lyric.ext.intoo.parseRGBAColor

internal fun ConfigStyle.toStyle(): AnuLyricStyle {
    // highlightColor becomes the outline color, a null name becomes an empty font name, and letter
    // spacing is always zero.
    return AnuLyricStyle(
        fontName = name.orEmpty(),
        fontPath = styleExtra.toString(),
        fontSize = fontSize,
        fontStyle = fontWeight,
        outlineColor = highlightColor.parseRGBAColor(),
        shadowColor = shadowColor.parseRGBAColor(),
        shadowRadius = shadowRadius,
        letterSpacing = 0f,
        outlineWidth = outlineWidth,
        fillColor = textColor.parseRGBAColor()
    )
}
