/*
 * Base type for FFT effects, carrying only the effect pack path.
 */
package com.tencent.intoo.effect.fft

abstract class FftEffect(
    val effectPackPath: String
)
