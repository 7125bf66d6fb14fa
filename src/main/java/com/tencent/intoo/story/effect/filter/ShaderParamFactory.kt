package com.tencent.intoo.story.effect.filter

import com.tencent.intoo.component.globjects.core.ShaderProgram
import com.tencent.intoo.component.globjects.core.TextureSampler
import com.tencent.intoo.component.globjects.core.UniformFloat
import com.tencent.intoo.component.globjects.core.UniformInt
import com.tencent.intoo.component.globjects.core.UniformMatrix4f
import com.tencent.intoo.component.globjects.core.UniformVec2
import com.tencent.intoo.component.globjects.core.UniformVec3
import com.tencent.intoo.component.globjects.core.VertexAttribute

/**
 * Makes the inputs of a filter's program: each uniform made here is uploaded whenever the program
 * is used. The static forms bind to the program last built on this thread, which is the filter's
 * own when they run in its field initializers.
 */
class ShaderParamFactory(private val program: ShaderProgram) {
    fun attribute(name: String): VertexAttribute = program.getVertexAttribute(name)

    fun floatUniform(name: String): UniformFloat = program.addUniform(UniformFloat(name))

    fun intUniform(name: String): UniformInt = program.addUniform(UniformInt(name))

    fun vec2Uniform(name: String): UniformVec2 = program.addUniform(UniformVec2(name))

    fun vec3Uniform(name: String): UniformVec3 = program.addUniform(UniformVec3(name))

    fun textureSampler(name: String): TextureSampler = program.getUniformSampler(name)

    companion object {
        private fun current() = ShaderParamFactory(
            ShaderProgram.lastCreated() ?: throw IllegalStateException("no program built on this thread")
        )

        @JvmStatic
        fun createTextureSampler(name: String): TextureSampler = current().textureSampler(name)

        @JvmStatic
        fun createUniformFloat(name: String): UniformFloat = current().floatUniform(name)

        @JvmStatic
        fun createUniformInt(name: String): UniformInt = current().intUniform(name)

        @JvmStatic
        fun createUniformVec2(name: String): UniformVec2 = current().vec2Uniform(name)

        @JvmStatic
        fun uniformTexture(name: String): TextureSampler = current().textureSampler(name)

        @JvmStatic
        fun uniformMatrix4f(name: String): UniformMatrix4f =
            ShaderProgram.lastCreated().addUniform(UniformMatrix4f(name))
    }
}
