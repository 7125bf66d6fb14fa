package com.lordaren.lib_image.wesing.util

import com.lordaren.lib_image.wesing.gpuimage.SingleInputFilter

/**
 * Calls setOutputSize only when the requested size differs from the current one.
 */
fun SingleInputFilter.setOutputSizeIfNeeded(width: Int, height: Int) {
    if (outputWidth != width || outputHeight != height) {
        setOutputSize(width, height)
    }
}
