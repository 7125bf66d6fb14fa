/*
 * Extends FBOFilter with a second input texture. draw stores textureId2 in a field and then runs
 * the one-input drawFrame. That call's binding hook is routed to a two-texture overload, which
 * adds the second texture on unit 1.
 */
package com.lordaren.lib_image.wesing.gpuimage

import android.opengl.GLES20
import java.nio.FloatBuffer

/**
 * An FBOFilter with two inputs: the shader reads inputImageTexture (unit 0) and
 * inputImageTexture2 (unit 1). Subclasses bind their own uniforms in the two-texture
 * onBindGlslValueInGL.
 */
open class FBODuoFilter(vertexShader: String, fragmentShader: String) : FBOFilter(vertexShader, fragmentShader) {
    private var textureId2 = 0

    /**
     * textureId2 stays in the field after the call, so a later one-argument draw reuses the last
     * second texture. Before the first two-texture draw, that value is 0.
     */
    fun draw(textureId1: Int, textureId2: Int): Int {
        this.textureId2 = textureId2
        return drawFrame(textureId1)
    }

    final override fun onBindGlslValueInGL(mProgram: Int, textureId: Int, vertexBuffer: FloatBuffer?, textureCoords: FloatBuffer?) {
        onBindGlslValueInGL(mProgram, textureId, textureId2, vertexBuffer, textureCoords)
    }

    open fun onBindGlslValueInGL(mProgram: Int, textureId1: Int, textureId2: Int, vertexBuffer: FloatBuffer?, textureCoords: FloatBuffer?) {
        // The super call binds textureId1 to unit 0 under inputTexture. This method also points
        // inputImageTexture at unit 0, so the first input can be read under either uniform name.
        super.onBindGlslValueInGL(mProgram, textureId1, vertexBuffer, textureCoords)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture"), 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture2"), 1)
    }
}
