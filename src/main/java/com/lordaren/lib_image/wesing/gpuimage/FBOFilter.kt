/*
 * Owns a GL program, built lazily from the two shader sources, and one FrameBuffer sized to
 * outputWidth by outputHeight. drawFrame binds that framebuffer and draws a four-vertex triangle
 * strip with the input texture on unit 0. It then returns the framebuffer's texture. setOutputSize
 * must come before the first draw, and every call needs a current GL context.
 */
package com.lordaren.lib_image.wesing.gpuimage

import android.opengl.GLES20
import com.lordaren.lib_image.wesing.gpuimage.util.GlGeometry
import com.lordaren.lib_image.wesing.util.GlUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A filter that draws its input texture into its own framebuffer at the output size and hands on
 * that framebuffer's texture. Subclasses bind their own uniforms in onBindGlslValueInGL.
 */
open class FBOFilter(private val vertexShader: String, private val fragmentShader: String) {
    private var program = 0
    private var frameBuffer: FrameBuffer? = null
    private var frameBufferWidth = 0
    private var frameBufferHeight = 0
    /**
     * The buffers are direct and in native order, as glVertexAttribPointer requires for
     * client-side arrays.
     */
    private val vertexBuffer = floatBuffer(GlGeometry.CUBE_VERTICES)
    private val textureCoords = floatBuffer(GlGeometry.TEXTURE_COORDS)

    var outputWidth = 0
        private set
    var outputHeight = 0
        private set

    /**
     * Takes effect on the next drawFrame, which then replaces the framebuffer. For example, moving
     * from 720x1280 to 1080x1920 releases the old framebuffer and creates a new one.
     */
    fun setOutputSize(width: Int, height: Int) {
        outputWidth = width
        outputHeight = height
    }

    fun draw(textureId: Int): Int = drawFrame(textureId)

    open fun drawFrame(textureId: Int): Int {
        if (program == 0) {
            program = GlUtil.createProgram(vertexShader, fragmentShader)
        }
        var target = frameBuffer
        if (target == null || frameBufferWidth != outputWidth || frameBufferHeight != outputHeight) {
            target?.release()
            target = FrameBuffer(outputWidth, outputHeight, GLES20.GL_TEXTURE0)
            frameBuffer = target
            frameBufferWidth = outputWidth
            frameBufferHeight = outputHeight
        }
        target.activate()
        GLES20.glViewport(0, 0, outputWidth, outputHeight)
        GLES20.glUseProgram(program)
        onBindGlslValueInGL(program, textureId, vertexBuffer, textureCoords)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Unbinding sends later drawing back to the default framebuffer, so the next pass does not
        // write into this texture.
        target.unbind()
        return target.texture
    }

    open fun onBindGlslValueInGL(mProgram: Int, textureId: Int, vertexBuffer: FloatBuffer?, textureCoords: FloatBuffer?) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputTexture"), 0)
        val position = GLES20.glGetAttribLocation(mProgram, "position")
        GLES20.glEnableVertexAttribArray(position)
        // A stride of 2 * 4 bytes means two floats per vertex, since each attribute is a 2D
        // position or texture coordinate.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 2 * 4, vertexBuffer)
        val coord = GLES20.glGetAttribLocation(mProgram, "inputTextureCoord")
        GLES20.glEnableVertexAttribArray(coord)
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 2 * 4, textureCoords)
    }

    /**
     * Can be called again later; the next drawFrame rebuilds both the program and the framebuffer.
     */
    open fun release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program)
            program = 0
        }
        frameBuffer?.release()
        frameBuffer = null
    }

    /**
     * Allocates four bytes per float. position(0) rewinds the buffer after put so GL reads from
     * the first value.
     */
    private fun floatBuffer(values: FloatArray): FloatBuffer =
        ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(values)
            position(0)
        }
}
