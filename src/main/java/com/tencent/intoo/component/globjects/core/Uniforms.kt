package com.tencent.intoo.component.globjects.core

import android.opengl.GLES20
import com.tencent.intoo.component.globjects.core.utils.isUniformValid

/**
 * A uniform of a program: it keeps its value and uploads it when the program is used. Its
 * location is looked up by name when it is bound to a program.
 */
abstract class Uniform(name: String) : ShaderVariable(name) {
    protected var location = -1
        private set

    fun bind(program: ShaderProgram) {
        location = program.getUniformLocation(name)
    }

    override fun isValid(): Boolean = isUniformValid(location)

    override fun apply() {
        if (isValid()) {
            upload(location)
        }
    }

    protected abstract fun upload(location: Int)
}

class UniformFloat(name: String) : Uniform(name) {
    private var value = 0f

    fun setValue(value: Float) {
        this.value = value
    }

    override fun upload(location: Int) = GLES20.glUniform1f(location, value)
}

typealias Uniform1f = UniformFloat

class UniformInt(name: String) : Uniform(name) {
    private var value = 0

    fun setValue(value: Int) {
        this.value = value
    }

    override fun upload(location: Int) = GLES20.glUniform1i(location, value)
}

typealias Uniform1i = UniformInt

typealias Uniform2f = UniformVec2

typealias Uniform3f = UniformVec3

class UniformMatrix4f(name: String) : Uniform(name) {
    private val matrix = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }

    fun setMatrix(values: FloatArray) {
        values.copyInto(matrix, 0, 0, 16)
    }

    override fun upload(location: Int) = GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0)
}

class Uniform1fv(name: String) : Uniform(name) {
    private var values = FloatArray(0)

    fun setValues(values: FloatArray) {
        this.values = values
    }

    override fun upload(location: Int) {
        if (values.isNotEmpty()) {
            GLES20.glUniform1fv(location, values.size, values, 0)
        }
    }
}

/** A sampler uniform; each one applied while a program is used takes the next texture unit. */
class UniformTexture(name: String) : Uniform(name) {
    private var texture: Texture? = null

    fun setTexture(texture: Texture?) {
        this.texture = texture
    }

    override fun upload(location: Int) {
        val texture = texture ?: return
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nextUnit)
        GLES20.glBindTexture(texture.target, texture.id)
        GLES20.glUniform1i(location, nextUnit)
        nextUnit++
    }

    companion object {
        private var nextUnit = 0

        @JvmStatic
        fun resetTextureUnit() {
            nextUnit = 0
        }
    }
}
