package com.tencent.intoo.effect.caption.style

import android.graphics.Color

/**
 * How the text of one caption style key is drawn: font, size and colour, spacing, shadow and
 * outline (crochet), in pixels of the base canvas.
 */
data class AnuCaptionStyle(
    val fontName: String = "",
    val fontId: String = "",
    val fontSize: Float = 24f,
    val color: Int = Color.WHITE,
    val alignment: Int = 0,
    val lineSpacing: Float = 0f,
    val weight: Int = 0,
    val textSpacing: Int = 0,
    val shadowColor: Int = Color.TRANSPARENT,
    val shadowWidth: Float = 0f,
    val shadowOffset: Float = 0f,
    val crochetColor: Int = Color.TRANSPARENT,
    val crochetWidth: Float = 0f,
    val backgroundColor: Int = Color.TRANSPARENT,
    val maxWidth: Float = 0f
)
