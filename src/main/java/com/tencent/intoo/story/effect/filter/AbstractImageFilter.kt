package com.tencent.intoo.story.effect.filter

import com.tencent.intoo.component.globjects.core.Texture
import com.tencent.intoo.component.globjects.core.data.Vec2f
import com.tencent.intoo.component.globjects.core.data.Vec3f

/**
 * Shader filter whose setters feed its uniforms: the image, the lookup texture, vignette,
 * sharpening, brightness, blend percentage and mode.
 */
abstract class AbstractImageFilter(
    vertexSrc: String,
    fragmentSrc: String,
) : EffectFilter(vertexSrc, fragmentSrc) {
    abstract fun setInputTexture(input: Texture, width: Int, height: Int)
    abstract fun setLutTexture(lut: Texture)
    abstract fun setVignette(center: Vec2f, color: Vec3f, start: Float, end: Float)
    abstract fun setSharpness(sharpnessValue: Float)
    abstract fun setBrightness(brightnessValue: Float)
    abstract fun setIntensity(intensityValue: Int)
    abstract fun setMode(modeValue: Int)
}
