package com.tencent.intoo.effect.lyric

import com.tencent.intoo.component.globjects.core.ShaderProgram
import com.tencent.intoo.component.globjects.core.Uniform
import com.tencent.intoo.component.globjects.core.UniformFloat
import com.tencent.intoo.component.globjects.core.UniformInt
import com.tencent.intoo.component.globjects.core.UniformIntArray
import com.tencent.intoo.component.globjects.core.Uniform1fv
import com.tencent.intoo.component.globjects.core.UniformTexture
import com.tencent.intoo.component.globjects.core.UniformVec2
import com.tencent.intoo.component.globjects.core.UniformVec2Array
import com.tencent.intoo.component.globjects.core.UniformVec3

/**
 * Makes the lyric and caption filters' uniforms, bound to the program its constructor just built (the last
 * one built on this thread); each is uploaded whenever that program is used.
 */
internal object UniformFactory {
    private fun <T : Uniform> bind(uniform: T): T =
        (ShaderProgram.lastCreated() ?: throw IllegalStateException("no program built on this thread")).addUniform(uniform)

    fun textureSampler(name: String) = bind(UniformTexture(name))

    fun uniformFloat(name: String) = bind(UniformFloat(name))

    fun uniformInt(name: String) = bind(UniformInt(name))

    fun uniformVec2(name: String) = bind(UniformVec2(name))

    fun uniformVec2Array(name: String) = bind(UniformVec2Array(name))

    fun uniformVec3(name: String) = bind(UniformVec3(name))

    fun uniformFloatArray(name: String) = bind(Uniform1fv(name))

    fun uniformIntArray(name: String) = bind(UniformIntArray(name))
}
