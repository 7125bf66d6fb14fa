package com.tencent.intoo.effect.caption.config

/**
 * The style of one caption style key, from infoWordConfig(_720).json: colours as RGBA strings,
 * sizes in pixels of the base canvas.
 */
data class InfoWordStyle(
    val fontName: String?,
    val fontColor: String?,
    val fontSize: Float,
    val letterSpacing: Int,
    val strokeColor: String?,
    val strokeStyle: Int,
    val strokeWidthScale: Float,
    val shadowColor: String?,
    val shadowWidth: Float,
    val shadowOffset: Float,
    val backgroundColor: String?,
    val maxWidth: Int?
)
