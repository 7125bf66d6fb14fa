/*
 * Converts a planar YUV frame held in a byte array into an RGB texture on the GPU. initGl builds
 * the shader program and reserves three texture names. drawFrame then splits each frame into Y, U
 * and V planes, uploads each plane as a single-channel texture and draws through the program into
 * an off-screen FrameBuffer. It returns that buffer's texture. releaseGl frees the GL objects, and
 * every method needs a current GL context.
 */
package com.lordaren.lib_image.wesing.gpuimage

import android.opengl.GLES20
import com.tencent.component.utils.LogUtil
import com.lordaren.lib_image.wesing.gpuimage.util.GlGeometry
import com.lordaren.lib_image.wesing.util.GlUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer

class YuvFilter {
    private var programId: Int = 0
    /**
     * Created on the first drawFrame and rebuilt whenever the incoming size differs from lastWidth
     * and lastHeight.
     */
    private var frameBuffer: FrameBuffer? = null
    private var lastWidth = 0
    private var lastHeight = 0

    /**
     * Texture names for the Y, U and V planes in slots 0, 1 and 2. initGl fills them, so it must
     * run before drawFrame.
     */
    private var textureIds: IntBuffer = IntBuffer.wrap(IntArray(3))

    private val samplerHandles: IntArray = IntArray(3)

    /**
     * Heap staging buffers, one per plane, reallocated only when the needed plane size changes.
     */
    private var y = ByteBuffer.allocate(0)
    private var u = ByteBuffer.allocate(0)
    private var v = ByteBuffer.allocate(0)

    private var vertexBuffer: FloatBuffer =
        ByteBuffer.allocateDirect(GlGeometry.CUBE_VERTICES.size * Float.SIZE_BYTES).order(
            ByteOrder.nativeOrder()
        )
            .asFloatBuffer().apply {
                put(GlGeometry.CUBE_VERTICES)
                // Rewinds after the put so that GL reads from the first float.
                position(0)
            }

    private var textureCoordBuffer: FloatBuffer =
        ByteBuffer.allocateDirect(GlGeometry.TEXTURE_COORDS.size * Float.SIZE_BYTES).order(
            ByteOrder.nativeOrder()
        )
            .asFloatBuffer().apply {
                put(GlGeometry.TEXTURE_COORDS)
                position(0)
            }

    fun initGl() {
        // The fragment shader reads the red channel of each luminance texture and subtracts fixed
        // offsets from Y, U and V. It mixes them into RGB with fixed weights and forces alpha to
        // 1.
        programId = GlUtil.createProgram(
            "attribute vec4 vPosition;attribute vec2 texCoord;varying vec2 tc;void main() {  gl_Position = vPosition;  tc = texCoord;}",
            "precision mediump float;uniform sampler2D samplerY;uniform sampler2D samplerU;uniform sampler2D samplerV;varying vec2 tc;void main() {  vec4 c = vec4((texture2D(samplerY, tc).r - 16./255.) * 1.164);  vec4 U; vec4 V;  U = vec4(texture2D(samplerU, tc).r - 128./255.);  V = vec4(texture2D(samplerV, tc).r - 128./255.);  c += V * vec4(1.596, -0.813, 0, 0);  c += U * vec4(0, -0.392, 2.017, 0);  c.a = 1.0;  gl_FragColor = c;}"
        )
        GLES20.glGenTextures(3, textureIds)
    }

    /**
     * Returns the texture holding the converted frame, or -1 when frameData is too short for the
     * three planes or the size is zero.
     */
    fun drawFrame(frameData: ByteArray, w: Int, h: Int): Int {
        // Planar frame: full-size Y plane followed by quarter-size U and V planes
        val ySiz = w * h
        // For example, w=640 and h=480 give ySiz=307200 and uSiz=76800. U then starts at byte
        // 307200 and V at 384000, so the frame needs at least 460800 bytes.
        val uSiz = ySiz / 4
        if (y.capacity() != ySiz) {
            y = ByteBuffer.allocate(ySiz)
        }
        if (u.capacity() != uSiz) {
            u = ByteBuffer.allocate(uSiz)
        }
        if (v.capacity() != uSiz) {
            v = ByteBuffer.allocate(uSiz)
        }
        // clear resets position and limit so that each reused buffer is refilled from its start.
        y.clear()
        u.clear()
        v.clear()
        // A put whose offset and length run past the end of frameData throws
        // IndexOutOfBoundsException. That is logged and turned into -1 before any GL work.
        try {
            y.put(frameData, 0, ySiz)
            u.put(frameData, ySiz, uSiz)
            v.put(frameData, ySiz + uSiz, uSiz)
        } catch (throwable: Throwable) {
            LogUtil.i(TAG, "", throwable)
            return -1
        }
        // flip sets the limit to the bytes written and rewinds, so glTexImage2D reads each plane
        // from position 0.
        y.flip()
        u.flip()
        v.flip()
        this.uploadPlane(y, w, h, 0)
        // The chroma planes are half the width and half the height of Y.
        this.uploadPlane(u, w / 2, h / 2, 1)
        this.uploadPlane(v, w / 2, h / 2, 2)
        var frameBuffer = this.frameBuffer
        if (frameBuffer == null || w != lastWidth || h != lastHeight) {
            // Checked only when a new FrameBuffer would be built, so a zero size never reaches its
            // constructor.
            if (w == 0 || h == 0) {
                return -1
            }
            frameBuffer?.release()
            frameBuffer =
                FrameBuffer(w, h, GLES20.GL_TEXTURE0).also {
                    this.frameBuffer = it
                    lastWidth = w
                    lastHeight = h
                }
        }
        frameBuffer.activate()
        GLES20.glUseProgram(programId)
        val positionAttribute = GLES20.glGetAttribLocation(programId, "vPosition")
        // Each vertex is two floats, hence the stride of 2 * Float.SIZE_BYTES. The texture
        // coordinates use the same layout.
        GLES20.glVertexAttribPointer(
            positionAttribute,
            2,
            GLES20.GL_FLOAT,
            false,
            2 * Float.SIZE_BYTES,
            vertexBuffer,
        )
        GLES20.glEnableVertexAttribArray(positionAttribute)
        val texCoordAttribute = GLES20.glGetAttribLocation(programId, "texCoord")
        GLES20.glVertexAttribPointer(
            texCoordAttribute,
            2,
            GLES20.GL_FLOAT,
            false,
            2 * Float.SIZE_BYTES,
            textureCoordBuffer,
        )
        GLES20.glEnableVertexAttribArray(texCoordAttribute)
        samplerHandles[0] = GLES20.glGetUniformLocation(programId, "samplerY")
        samplerHandles[1] = GLES20.glGetUniformLocation(programId, "samplerU")
        samplerHandles[2] = GLES20.glGetUniformLocation(programId, "samplerV")
        // Texture unit i receives plane i, and sampler i is pointed at unit i.
        for (i in 0..2) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.get(i))
            GLES20.glUniform1i(samplerHandles[i], i)
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // glFinish blocks until the draw has completed before the texture is returned.
        GLES20.glFinish()
        GLES20.glDisableVertexAttribArray(positionAttribute)
        GLES20.glDisableVertexAttribArray(texCoordAttribute)
        frameBuffer.unbind()
        return frameBuffer.texture
    }

    private fun uploadPlane(buffer: ByteBuffer, w: Int, h: Int, attachment: Int) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.get(attachment))
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_S,
            GLES20.GL_CLAMP_TO_EDGE,
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_WRAP_T,
            GLES20.GL_CLAMP_TO_EDGE,
        )
        // Alignment 1 lets rows whose width is not a multiple of 4, such as a 90-pixel chroma row,
        // upload without padding. The later call restores the default of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_LUMINANCE,
            w,
            h,
            0,
            GLES20.GL_LUMINANCE,
            GLES20.GL_UNSIGNED_BYTE,
            buffer,
        )
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4)
    }

    fun releaseGl() {
        // The names are not regenerated here, so initGl must run again before another drawFrame.
        GLES20.glDeleteTextures(textureIds.capacity(), textureIds)
        GLES20.glDeleteProgram(programId)
        programId = 0
        frameBuffer?.release()
        frameBuffer = null
    }

    companion object {
        const val TAG = "YUVFilter"
    }
}
