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

typealias Uniform1f = UniformFloat

typealias Uniform1i = UniformInt

typealias Uniform2f = UniformVec2

typealias Uniform2fv = UniformVec2Array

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
