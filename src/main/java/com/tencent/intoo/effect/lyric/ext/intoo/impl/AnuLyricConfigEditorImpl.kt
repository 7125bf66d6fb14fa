/*
 * Collects font and colour edits against an existing lyric config and builds a new config from
 * them. The editable values start as copies of the base style's font name, outline colour, fill
 * colour and outline width, so anything left unset keeps its base value. Commit takes every other
 * style field, plus batch count, direction, max ratio and effect config, straight from the base
 * config without changing it.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl

import androidx.annotation.ColorInt
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricConfig
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricConfigEditor
import com.tencent.intoo.effect.lyric.ext.intoo.AnuLyricStyle

internal class AnuLyricConfigEditorImpl(private val baseConfig: AnuLyricConfigImpl) : AnuLyricConfigEditor() {

    private var fontId: String = baseConfig.style.fontName

    @ColorInt
    private var strokeColor: Int = baseConfig.style.outlineColor

    @ColorInt
    private var textColor: Int = baseConfig.style.fillColor

    private var strokeWidthPx: Float = baseConfig.style.outlineWidth


    override fun setFont(fontId: String) {
        this.fontId = fontId
    }

    override fun setStrokeColor(@ColorInt color: Int) {
        strokeColor = color
    }

    override fun setTextColor(@ColorInt color: Int) {
        textColor = color
    }

    override fun setStrokeWidth(widthPx: Float) {
        strokeWidthPx = widthPx
    }

    /**
     * Can be called more than once; each call returns a new config built from the current edits.
     */
    override fun commit(): AnuLyricConfig = with(baseConfig.style) {
        val style = AnuLyricStyle(
            fontId,
            fontId, fontSize, fontStyle, strokeColor,
            shadowColor, shadowRadius, letterSpacing, strokeWidthPx, textColor
        )
        val effectConfig = baseConfig.effectConfig
        val maxRatio = baseConfig.maxRatio
        val batchCount = baseConfig.batchCount
        val direction = baseConfig.direction
        AnuLyricConfigImpl(style, batchCount, direction, maxRatio, effectConfig)
    }
}
