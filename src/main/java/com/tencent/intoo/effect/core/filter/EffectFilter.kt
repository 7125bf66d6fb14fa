package com.tencent.intoo.effect.core.filter

import com.tencent.intoo.effect.filter.PassThroughFilter
import com.tencent.intoo.story.effect.filter.ShaderParamFactory

/**
 * A full-screen filter over a program built from a fragment shader (with the default vertex
 * shader), from both shaders, or from a program binary.
 */
open class EffectFilter : PassThroughFilter {
    /** Makes the uniforms and attributes of this filter's program. */
    val shaderParamFactory = ShaderParamFactory(program)

    constructor(fragmentShader: String) : super(fragmentShader)

    constructor(vertexShader: String, fragmentShader: String) : super(vertexShader, fragmentShader)

    constructor(format: Int, binary: ByteArray) : super(format, binary)

    fun isValid(): Boolean = isEnabled

    fun release() = disable()

    fun setTextureCoordinates(coordinates: FloatArray) = setTexCoords(coordinates)
}
