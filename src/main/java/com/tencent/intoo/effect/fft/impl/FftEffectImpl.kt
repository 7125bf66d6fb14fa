/*
 * An FftEffect for a pack path that also carries shader source, fall speed and the pack's parsed
 * config.
 */
package com.tencent.intoo.effect.fft.impl

import com.tencent.intoo.effect.fft.FftEffect
import com.tencent.intoo.effect.fft.impl.config.FftEffectConfig

class FftEffectImpl(effectPackPath: String, val shaderSource: String, val fallSpeed: Float, val config: FftEffectConfig) : FftEffect(effectPackPath)
