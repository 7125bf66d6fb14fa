/*
 * Collects optional caption style overrides and, on commit, builds a new config where each style
 * copies the base style with those overrides applied. Setters only record values, so nothing
 * changes until commit. Commit leaves the base config untouched and copies its text theme and
 * canvas width. The two stroke-width setters clear each other, so through them at most one scaling
 * mode is pending.
 */
package com.tencent.intoo.effect.caption.style

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import com.tencent.intoo.effect.caption.AnuCaptionConfig
import com.tencent.intoo.effect.caption.AnuCaptionConfigEditor

class AnuCaptionConfigEditorImpl(private val baseConfig: AnuCaptionConfigImpl) :
    AnuCaptionConfigEditor() {

    /**
     * A null field means the base style's value for that property is kept.
     */
    private var fontId: String? = null
    @ColorInt
    private var textColor: Int? = null
    @ColorInt
    private var strokeColor: Int? = null
    @FloatRange(from = 0.0)
    private var strokeWidthScale: Float? = null
    @FloatRange(from = 0.0)
    private var strokeWidthScaleByTextSize: Float? = null

    override fun setFont(fontId: String?) {
        this.fontId = fontId
    }

    override fun setTextColor(color: Int?) {
        this.textColor = color
    }

    override fun setStrokeColor(color: Int?) {
        this.strokeColor = color
    }

    override fun setStrokeWidthScale(scale: Float?) {
        this.strokeWidthScale = scale
        // Clearing the other mode keeps commit from seeing both scales set.
        this.strokeWidthScaleByTextSize = null
    }

    override fun setStrokeWidthScaleByTextSize(@FloatRange(from = 0.0) scale: Float?) {
        this.strokeWidthScale = null
        this.strokeWidthScaleByTextSize = scale
    }

    override fun commit(): AnuCaptionConfig {
        // Local copies let the null checks below smart-cast, which mutable member properties do
        // not allow.
        val fontId = fontId
        val textColor = textColor
        val strokeColor = strokeColor
        val strokeWidthScale = strokeWidthScale
        val strokeWidthScaleByTextSize = strokeWidthScaleByTextSize

        // Keys are kept and only the style values are rebuilt. The chosen font id also replaces
        // the font name.
        val styleMap: Map<String, AnuCaptionStyle> = baseConfig.styleMap.mapValues { (_, style) ->
            AnuCaptionStyle(
                fontName = fontId ?: style.fontName,
                fontId = fontId ?: style.fontId,
                fontSize = style.fontSize,
                color = textColor ?: style.color,
                alignment = style.alignment,
                lineSpacing = style.lineSpacing,
                weight = style.weight,
                textSpacing = style.textSpacing,
                crochetColor = strokeColor ?: style.crochetColor,
                // The stroke width is either scaled from the base stroke width or derived from the text size.
                crochetWidth = when {
                    strokeWidthScale == null && strokeWidthScaleByTextSize == null -> style.crochetWidth
                    // For example, a base width of 4 with a scale of 1.5 gives 6.
                    strokeWidthScale != null && strokeWidthScaleByTextSize == null -> style.crochetWidth * strokeWidthScale
                    // Width follows font size instead: size 40 with a scale of 0.1 gives 4,
                    // whatever the base width was.
                    strokeWidthScale == null && strokeWidthScaleByTextSize != null -> style.fontSize * strokeWidthScaleByTextSize
                    strokeWidthScale != null && strokeWidthScaleByTextSize != null -> throw IllegalArgumentException(
                        "strokeWidthScale and strokeWidthScaleByTextSize should not all be set"
                    )
                    else -> throw IllegalArgumentException("impossible condition. maybe someone break the rule.")
                }
            )
        }
        // baseCanvasWidth is carried over from baseConfig.
        return AnuCaptionConfigImpl(
            styleMap = styleMap,
            textTheme = baseConfig.textTheme,
            baseCanvasWidth = baseConfig.baseCanvasWidth
        )
    }
}
