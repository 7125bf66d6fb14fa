/*
 * Extension helpers that set a filter's output size. One skips the call when the size already
 * matches, and the other always sets it.
 */
package com.lordaren.lib_image.wesing.util

import com.lordaren.lib_image.wesing.gpuimage.FBOFilter
import com.lordaren.lib_image.wesing.gpuimage.SingleInputFilter

fun SingleInputFilter.setOutputSizeIfNeeded(width: Int, height: Int) {
    if (outputWidth != width || outputHeight != height) {
        setOutputSize(width, height)
    }
}

/**
 * Sets the output size a frame-buffer filter renders at.
 */
fun applyFilterSize(filter: FBOFilter, width: Int, height: Int) {
    filter.setOutputSize(width, height)
}
