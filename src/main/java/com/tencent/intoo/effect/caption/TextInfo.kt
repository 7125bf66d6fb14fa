package com.tencent.intoo.effect.caption

import android.graphics.Bitmap

/**
 * A caption drawn into a bitmap, with the spans of its rows and glyphs, for a canvas of
 * canvasWidth x canvasHeight: the bitmap's size divided by widthScale/heightScale is the share of
 * the canvas it covers.
 */
class TextInfo(
    val bitmap: Bitmap,
    val characterPosition: CharacterPosition,
    val canvasWidth: Int,
    val canvasHeight: Int
) {
    val widthScale: Float get() = canvasWidth.toFloat()

    val heightScale: Float get() = canvasHeight.toFloat()
}
