package com.lordaren.lib_image.wesing.gpuimage

/**
 * Corner of the frame a sticker is aligned to.
 */
enum class AlignMode {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
