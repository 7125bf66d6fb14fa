package com.tencent.intoo.effect.caption

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.caption.config.TextTheme
import com.tencent.intoo.effect.caption.style.AnuCaptionConfigImpl
import com.tencent.intoo.effect.caption.style.AnuCaptionStyle
import com.tencent.intoo.effect.lyric.ext.intoo.parseRGBAColor

internal class AnuCaptionConfigParser {

    /**
     * Returns null only when the theme fails to load; a missing style dict or fontColor throws
     * instead.
     */
    fun parse(path: String): AnuCaptionConfig? {
        val textTheme = parseCaptionTheme(path) ?: return null

        val captions = textTheme.infoStyleDict!!

        // LinkedHashMap keeps styles in the order infoStyleDict yields them.
        val configMap = LinkedHashMap<String, AnuCaptionStyle>(captions.size)

        // fontColor must be present; a missing maxWidth becomes 0f.
        captions.forEach { (key, value) ->
            configMap[key] = AnuCaptionStyle(
                    fontColor = value.fontColor!!.toString(),
                    originalFontColor = value.fontColor.toString(),
                    fontSize = value.fontSize,
                    strokeColor = value.strokeColor.parseRGBAColor(),
                    strokeStyle = value.strokeStyle,
                    strokeWidthScale = value.strokeWidthScale,
                    shadowColor = value.shadowColor.parseRGBAColor(),
                    shadowOffset = value.shadowOffset,
                    backgroundColor = value.backgroundColor.parseRGBAColor(),
                    maxWidth = value.maxWidth?.toFloat() ?: 0f
            )
        }
        return AnuCaptionConfigImpl(configMap, textTheme)
    }

    /**
     * Any exception from TextTheme is logged and turned into null.
     */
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
