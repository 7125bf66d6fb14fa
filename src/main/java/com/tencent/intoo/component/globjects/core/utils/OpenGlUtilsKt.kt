/*
 * Wraps raw OpenGL ES calls for shaders, programs, framebuffers and texture readback. loadShader
 * compiles one stage, linkProgram joins a vertex and a fragment handle into a program, and
 * createProgramByBinary builds a program from saved binary data instead. The introspection
 * functions then list a program's active attributes and uniforms. saveTextureToBitmap attaches a
 * texture to a temporary framebuffer, reads its RGBA bytes through saveTextureToRgba and wraps
 * them in a Bitmap. Every function must run on a thread with a current GL context.
 */
@file:JvmName("OpenGlUtilsKt")

package com.tencent.intoo.component.globjects.core.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLES30
import android.os.Build
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.globjects.core.FrameBuffer
import com.tencent.intoo.component.globjects.core.Texture
import java.nio.ByteBuffer

private const val TAG = "OpenGlUtils"

/**
 *
 * ┌────────────────┐
 * │ 顶点着色器代码  │
 * └───────┬────────┘
 *         │
 *         │ glCreateShader
 *         │ (GL_VERTEX_SHADER)
 *         ▼
 * ┌────────────────────────┐
 * │   顶点着色器对象         │
 * └───────┬────────────────┘
 *         │
 *         │ glShaderSource
 *         │ (绑定代码)
 *         ▼
 * ┌────────────────────────┐
 * │ 已绑定源码的          │
 * │   顶点着色器对象       │
 * └───────┬────────────────┘
 *         │
 *         │ glCompileShader
 *         │ (编译)
 *         ▼
 * ┌────────────────────────┐
 * │   已编译的            │
 * │   顶点着色器对象       │
 * └───────┬────────────────┘
 *         │
 *         │ (与片段着色器创建程序)
 *         ▼
 * ┌────────────────────────┐
 * │     着色器程序         │
 * │ (glCreateProgram      │
 * │  +glAttachShader      │
 * │  +glLinkProgram)      │
 * └───────┬────────────────┘
 *         │
 *         │ glUseProgram
 *         │ (使用)
 *         ▼
 * ┌────────────────────────┐
 * │     渲染管线           │
 * └────────────────────────┘
 */
fun loadShader(type: ShaderType, source: String): Pair<Int, String> {
    // The when is exhaustive over both enum values, so it needs no else branch.
    val shaderTpe: Int = when (type) {
        ShaderType.VERTEX_SHADER -> GLES20.GL_VERTEX_SHADER
        ShaderType.FRAGMENT_SHADER -> GLES20.GL_FRAGMENT_SHADER
    }

    // glCreateShader returns 0 when it cannot create the object; every later call needs a non-zero
    // handle.
    val shader = GLES20.glCreateShader(shaderTpe)

    var errorMsg = ""

    // Callers must check the first element of the pair for 0; the second element always carries a
    // message, even on success.
    if (shader == 0) {
        errorMsg =
            "cannot create ${if (type == ShaderType.VERTEX_SHADER) "vertex" else "fragment"} shader"
        LogUtil.w(TAG, errorMsg)

        return 0 to errorMsg
    }

    GLES20.glShaderSource(shader, source)
    GLES20.glCompileShader(shader)

    val compiled = IntArray(1)
    // The status is written into compiled[0], and 0 (GL_FALSE) means compilation failed.
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)

    if (compiled[0] == 0) {
        // fetch the error log
        errorMsg =
            "Could not compile ${if (type == ShaderType.VERTEX_SHADER) "vertex" else "fragment"} shader: \nShader log: ${
                GLES20.glGetShaderInfoLog(shader)
            }"

        LogUtil.w(TAG, errorMsg)
        // The info log is read before this delete because it belongs to the shader object, and
        // deleting keeps failed shaders from accumulating.
        deleteShader(shader)

        return 0 to errorMsg
    }

    errorMsg =
        "${if (type == ShaderType.VERTEX_SHADER) "vertex" else "fragment"} shader build success."

    return shader to errorMsg
}

fun getProgramAttributes(program: Int): List<AttributeInfo> {
    // Below API 17 this returns an empty list, which looks the same as a program with no active
    // attributes.
    if (android.os.Build.VERSION.SDK_INT < 17) {
        LogUtil.w(TAG, "due to api limitation, skip get attribute info")
        return listOf()
    }

    val attCount = IntArray(1)
    // Only active attributes are counted, so an input the linker dropped as unused does not appear
    // in the list.
    GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTES, attCount, 0)
    val buffer = IntArray(1)
    val attType = IntArray(1)
    val ret = ArrayList<AttributeInfo>(attCount[0])

    // For each index, glGetActiveAttrib returns the name and writes the size into buffer[0] and
    // the type into attType[0]. These are reset first so that a failed query leaves 0 rather than
    // the previous entry's values.
    for (i in 0 until attCount[0]) {
        buffer[0] = 0
        attType[0] = 0

        val name = GLES20.glGetActiveAttrib(program, i, buffer, 0, attType, 0)
        val transformAttType = attType[0]

        ret.add(AttributeInfo(name, transformAttType, buffer[0]))
    }

    return ret
}

fun getProgramUniforms(program: Int): List<UniformInfo> {
    if (android.os.Build.VERSION.SDK_INT < 17) {
        LogUtil.w(TAG, "due to api limitation, skip get uniform info")
        return listOf()
    }

    val attCount = IntArray(1)
    GLES30.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORMS, attCount, 0)

    val buffer = IntArray(1)
    val attType = IntArray(1)

    val ret = ArrayList<UniformInfo>(attCount[0])

    for (i in 0 until attCount[0]) {
        buffer[0] = 0
        attType[0] = 0

        // For uniform arrays the size holds the element count: a uniform declared as vec2
        // offsets[4] gives size 4.
        val name = GLES20.glGetActiveUniform(program, i, buffer, 0, attType, 0)

        ret.add(UniformInfo(name, attType[0], buffer[0]))
    }

    return ret
}

/**
 * Both handles should be compiled shaders, such as those returned by loadShader. The shaders are
 * not detached or deleted here, so they stay owned by the caller, and a return of 0 means linking
 * failed.
 */
fun linkProgram(vertexShaderHandle: Int, fragmentShaderHandler: Int): Int {
    var timeStart = System.currentTimeMillis()

    // timeStart is reset before each step, so each timing line measures only that step.
    val programHandle = GLES20.glCreateProgram().also {
        longTimeCostTillNow(timeStart, "glCreateProgram[$it] <<< end")
    }

    // add the vertex shader to program
    timeStart = System.currentTimeMillis()
    GLES20.glAttachShader(programHandle, vertexShaderHandle).also {
        longTimeCostTillNow(timeStart, "glAttachShader[$vertexShaderHandle] vertex <<< end")
    }
    // add the fragment shader to program

    timeStart = System.currentTimeMillis()
    GLES20.glAttachShader(programHandle, fragmentShaderHandler).also {
        longTimeCostTillNow(timeStart, "glAttachShader[$fragmentShaderHandler] fragment <<< end")
    }

    // creates OpenGL ES program executables
    timeStart = System.currentTimeMillis()
    longTimeCostTillNow(timeStart, "glLinkProgram >>> start")
    GLES20.glLinkProgram(programHandle)
    longTimeCostTillNow(timeStart, "glLinkProgram <<< end")

    // If linking the program failed, clean up and return 0
    timeStart = System.currentTimeMillis()
    val status = IntArray(1)
    GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0)
    // On failure the program is deleted and 0 is returned, so the final timing line is written
    // only on success.
    if (status[0] != GLES20.GL_TRUE) {
        deleteProgram(programHandle)
        LogUtil.w(TAG, "link program failed")
        return 0
    }
    longTimeCostTillNow(timeStart, "glGetProgramiv <<< end")
    return programHandle
}

/**
 * format and binaries are expected to come from an earlier glGetProgramBinary call; below API 18
 * this returns 0, the same as a failed load.
 */
fun createProgramByBinary(format: Int, binaries: ByteArray): Int {
    if (android.os.Build.VERSION.SDK_INT < 18) {
        LogUtil.w(TAG, "due to api limitation, skip create program by binary")
        return 0
    }

    var timeStart = System.currentTimeMillis()
    val programHandle = GLES30.glCreateProgram().also {
        longTimeCostTillNow(timeStart, "[BIN] glCreateProgram[$it] <<< end")
    }

    timeStart = System.currentTimeMillis()
    // wrap shares the array without copying it, and the whole array length is passed as the binary
    // size.
    GLES30.glProgramBinary(programHandle, format, ByteBuffer.wrap(binaries), binaries.size)
    longTimeCostTillNow(timeStart, "[BIN] glProgramBinary <<< end")

    timeStart = System.currentTimeMillis()
    val status = IntArray(1)
    // Whether the driver accepted the binary is reported through GL_LINK_STATUS, so a rejected
    // binary returns 0, just as a failed link does.
    GLES30.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0)
    if (status[0] != GLES20.GL_TRUE) {
        deleteProgram(programHandle)
        LogUtil.w(TAG, "[BIN] link program failed")
        return 0
    }
    longTimeCostTillNow(timeStart, "[BIN] glGetProgramiv <<< end")
    return programHandle
}

/**
 * Logs the time elapsed since startMs: a start of 1000 and a current time of 1012 give "[12ms]
 * message".
 */
private fun longTimeCostTillNow(startMs: Long, message: String) {
    val time = System.currentTimeMillis()
    LogUtil.i(TAG, "[${time - startMs}ms] $message")
}

fun deleteProgram(programHandle: Int) {
    GLES20.glDeleteProgram(programHandle)
}

fun deleteShader(shaderHandle: Int) {
    GLES20.glDeleteShader(shaderHandle)
}

@JvmOverloads
fun checkGlError(op: String, throwWhenError: Boolean = false) {
    // Error checking is currently a no-op.
}

/**
 * Returns the single name that glGenFramebuffers writes into handles[0].
 */
fun createFramebuffer(): Int {
    val handles = IntArray(1)
    GLES20.glGenFramebuffers(handles.size, handles, 0)

    return handles[0]
}

fun deleteFramebuffer(handle: Int) {
    val handles = intArrayOf(handle)
    GLES20.glDeleteFramebuffers(handles.size, handles, 0)
}

fun saveTextureToRgba(
    texture: Texture,
    width: Int,
    height: Int,
    frameBuffer: FrameBuffer
): ByteArray {
    // attach the texture to the frame buffer before reading its pixels
    GLES20.glFinish()
    // The preceding glFinish lets pending draws into the texture complete before reading. The
    // texture is then attached as color attachment 0 at mip level 0, so glReadPixels reads from
    // it.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.id)
    GLES20.glFramebufferTexture2D(
        GLES20.GL_FRAMEBUFFER,
        GLES20.GL_COLOR_ATTACHMENT0,
        GLES20.GL_TEXTURE_2D,
        texture.id,
        0
    )

    // Each pixel takes 4 bytes, so 1280x720 needs 3,686,400 bytes. The heap buffer makes array()
    // return its backing array, and the rows arrive bottom row first.
    val rgbaBuf = ByteBuffer.allocate(width * height * 4)
    GLES20.glReadPixels(
        0, 0, width, height,
        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuf
    )

    // todo release in finally
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)

    // The unbind just before this sets framebuffer 0, the default, not whichever framebuffer was
    // bound before the call.
    return rgbaBuf.array()
}

fun saveTextureToBitmap(
    texture: Texture,
    width: Int,
    height: Int,
    flipY: Boolean = false
): Bitmap {
    // The temporary framebuffer is released right after the read, while the texture itself is left
    // untouched.
    val frameBuffer = FrameBuffer()
    val rgba = saveTextureToRgba(texture, width, height, frameBuffer)
    frameBuffer.release()

    var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // ARGB_8888 stores its pixels in RGBA byte order in memory, so the GL bytes are copied without
    // swapping channels.
    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba))
    // GL rows start at the bottom, so flipY mirrors the image vertically with scale (1, -1) into a
    // new bitmap, and the unflipped bitmap is not recycled.
    if (flipY) {
        val matrix = Matrix()
        matrix.setScale(1f, -1f)
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }
    return bitmap
}

/**
 * glGetUniformLocation returns -1 for a name that is not an active uniform in the program.
 */
fun isUniformValid(uniformLocation: Int): Boolean {
    return uniformLocation != -1
}
