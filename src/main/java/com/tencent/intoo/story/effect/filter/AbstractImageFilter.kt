/*
 * Defines the contract for a shader-driven image filter on top of EffectFilter: a subclass hands
 * its shader sources to the base constructor and maps each abstract setter onto its own shader
 * parameters, so callers can configure any implementation through this type alone.
 */
package com.tencent.intoo.story.effect.filter

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.component.globjects.core.geometry.Vec2
import com.tencent.intoo.component.globjects.core.geometry.Vec3
import com.tencent.intoo.effect.core.filter.EffectFilter

abstract class AbstractImageFilter(
    vertexSrc: String,
    fragmentSrc: String,
) : EffectFilter(vertexSrc, fragmentSrc) {
    abstract fun setInputTexture(input: Texture, width: Int, height: Int)
    abstract fun setLutTexture(lut: Texture)
    abstract fun setVignette(center: Vec2, color: Vec3, start: Float, end: Float)
    abstract fun setSharpness(sharpnessValue: Float)
    abstract fun setBrightness(brightnessValue: Float)
    abstract fun setIntensity(intensityValue: Int)
    abstract fun setMode(modeValue: Int)
}
