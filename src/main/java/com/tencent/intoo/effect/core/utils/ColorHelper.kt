package com.tencent.intoo.effect.core.utils

import android.graphics.Color

/** The channels of an ARGB colour as fractions 0..1, the way shaders take them. */
object ColorHelper {
    @JvmStatic
    fun red(color: Int): Float = Color.red(color) / 255f

    @JvmStatic
    fun green(color: Int): Float = Color.green(color) / 255f

    @JvmStatic
    fun blue(color: Int): Float = Color.blue(color) / 255f
}
