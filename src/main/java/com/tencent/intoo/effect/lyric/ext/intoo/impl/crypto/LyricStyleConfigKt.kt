package com.tencent.intoo.effect.lyric.ext.intoo.impl.crypto

import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle
import com.tencent.intoo.effect.lyric.ext.intoo.impl.config.ConfigStyle
import com.tencent.intoo.effect.lyric.ext.intoo.parseRGBAColor

/**
 * A null name becomes an empty string. The text, highlight and shadow colors are parsed from RGBA
 * text.
 */
internal fun ConfigStyle.toStyle(): AnuLyricStyle {
    return AnuLyricStyle(name.orEmpty(),
        styleExtra.toString(),
        fontSize,
        fontWeight,
        parseRGBAColor(textColor),
        parseRGBAColor(highlightColor),
        outlineWidth,
        shadowRadius,
        shadowOffset,
        parseRGBAColor(shadowColor))
}
