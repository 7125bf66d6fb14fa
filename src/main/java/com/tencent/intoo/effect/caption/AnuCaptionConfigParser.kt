/*
 * Turns a caption theme file at a path into an AnuCaptionConfig. parseCaptionTheme builds a
 * TextTheme and logs and returns null on any exception. parse then maps each entry of the theme's
 * style dictionary to an AnuCaptionStyle and wraps the map, together with the theme, in
 * AnuCaptionConfigImpl.
 */
package com.tencent.intoo.effect.caption

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.caption.config.TextTheme
import com.tencent.intoo.effect.caption.style.AnuCaptionConfigImpl
import com.tencent.intoo.effect.caption.style.AnuCaptionStyle
import com.tencent.intoo.effect.lyric.ext.intoo.parseRGBAColor

internal class AnuCaptionConfigParser {

    fun parse(path: String): AnuCaptionConfig? {
        val textTheme = parseCaptionTheme(path) ?: return null

        // A parsed theme with a null style dictionary throws NullPointerException here rather than
        // returning null.
        val captions = textTheme.infoStyleDict!!

        // LinkedHashMap keeps the dictionary's key order and is presized to its entry count.
        val configMap = LinkedHashMap<String, AnuCaptionStyle>(captions.size)

        // A missing maxWidth becomes 0f and a missing fontName becomes an empty name; for example,
        // strokeWidthScale 0.1 with fontSize 40 gives a crochetWidth of 4.
        captions.forEach { (key, value) ->
            configMap[key] = AnuCaptionStyle(
                    fontName = value.fontName ?: "",
                    fontSize = value.fontSize,
                    color = value.fontColor!!.parseRGBAColor(),
                    textSpacing = value.letterSpacing,
                    crochetColor = value.strokeColor.parseRGBAColor(),
                    // the outline width is given as a share of the text size
                    crochetWidth = value.strokeWidthScale * value.fontSize,
                    shadowColor = value.shadowColor.parseRGBAColor(),
                    shadowWidth = value.shadowWidth,
                    shadowOffset = value.shadowOffset,
                    backgroundColor = value.backgroundColor.parseRGBAColor(),
                    maxWidth = value.maxWidth?.toFloat() ?: 0f
            )
        }
        return AnuCaptionConfigImpl(configMap, textTheme)
    }

    private fun parseCaptionTheme(path: String): TextTheme? {
        return try {
            TextTheme(path)
        } catch (e: Exception) {
            LogUtil.w(TAG, "can not parse caption theme: $path", e)
            null
        }
    }

    private companion object {
        const val TAG = "AnuCaptionConfigParser"
    }
}
