package com.tencent.intoo.component.globjects.core.utils

enum class ShaderType {
    VERTEX_SHADER,
    FRAGMENT_SHADER
}

/** An active attribute of a linked program, as glGetActiveAttrib reports it. */
data class AttributeInfo(val name: String, val type: Int, val size: Int)

/** An active uniform of a linked program, as glGetActiveUniform reports it. */
data class UniformInfo(val name: String, val type: Int, val size: Int)
