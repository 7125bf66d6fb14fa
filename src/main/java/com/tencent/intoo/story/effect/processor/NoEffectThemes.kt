/*
 * Gives the shader sources and the effect lists for the theme with no effects. The opening list
 * holds one single-material program that reads no material from the previous section. The
 * transition list holds one two-texture program that blends the previous material into the current
 * one.
 */
package com.tencent.intoo.story.effect.processor

import com.tencent.intoo.story.config.TransformConfig
import com.tencent.intoo.story.config.TransformDescription

/**
 * The built-in theme without effects ("anunnaki://no_effect_theme"): each material is shown fitted
 * into the frame, and one material fades into the next over half a second.
 */
object NoEffectThemes {
    private const val DURATION_PROGRAM = "anunnaki://no_effect_theme/YPDYMVVoid"
    private const val TRANSFORM_PROGRAM = "anunnaki://no_effect_theme/YPTRMVVoid"
    private const val FADE_MILLIS = 500L

    /**
     * Letterboxes a texture into the canvas; for example, with ratio 2 and canvasRatio 1, scale is
     * (1, 0.5), so uv.y 0.1 maps to p.y -0.3 and draws black.
     */
    private const val FIT = """
precision mediump float;
varying vec2 textureCoordinate;
uniform float canvasRatio;
vec4 fit(sampler2D image, float ratio, vec2 uv)
{
    vec2 scale = ratio > canvasRatio ? vec2(1.0, canvasRatio / ratio) : vec2(ratio / canvasRatio, 1.0);
    vec2 p = (uv - 0.5) / scale + 0.5;
    if (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) {
        return vec4(0.0, 0.0, 0.0, 1.0);
    }
    return texture2D(image, p);
}
"""

    fun noEffectDurationShader(): String = FIT + """
uniform sampler2D inputImageTexture;
uniform float ratio;
void main()
{
    gl_FragColor = fit(inputImageTexture, ratio, textureCoordinate);
}
"""

    /**
     * With progress 0.25 and changePoint 0.5, fade is 0.5, an even mix; a changePoint of 0 shows
     * only the second image.
     */
    fun noEffectTransformShader(): String = FIT + """
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float ratio;
uniform float ratio2;
uniform float progress;
uniform float changePoint;
void main()
{
    float fade = changePoint > 0.0 ? clamp(progress / changePoint, 0.0, 1.0) : 1.0;
    gl_FragColor = mix(fit(inputImageTexture, ratio, textureCoordinate), fit(inputImageTexture2, ratio2, textureCoordinate), fade);
}
"""

    fun noEffectBeginTransforms(): Pair<List<TransformConfig>, List<TransformDescription>> =
        listOf(config(DURATION_PROGRAM)) to listOf(
            TransformDescription(1, 1, 0, 0L, null, false, false, false, emptyList())
        )

    /**
     * Samples two textures and shows two materials, one taken from the previous section, with its
     * transition ending FADE_MILLIS into the section.
     */
    fun noEffectTransforms(): Pair<List<TransformConfig>, List<TransformDescription>> =
        listOf(config(TRANSFORM_PROGRAM)) to listOf(
            TransformDescription(2, 2, 1, FADE_MILLIS, null, true, false, false, emptyList())
        )

    /**
     * Zero effectDuration, no auxiliary pictures, progressScale 1 and animation type 0.
     */
    private fun config(program: String) = TransformConfig(program, "", 0L, null, null, null, null, 1f, 0)
}
