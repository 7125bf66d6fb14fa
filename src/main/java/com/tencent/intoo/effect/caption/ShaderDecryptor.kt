/*
 * Top-level counterpart of ProgramLoader's private decryptShader that takes a full path: it reads
 * the file as hex, decrypts it and returns the shader source. When the file reads blank or
 * decrypts to null or empty, it returns a white-fill fragment shader instead. Unlike
 * ProgramLoader's copy, an exception thrown by decrypt is not caught and reaches the caller.
 */
package com.tencent.intoo.effect.caption

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.cipher.AesCipherUtil
import java.io.File

private const val TAG = "ProgramLoader"
/**
 * Fragment shader that writes opaque white for every pixel.
 */
private const val EMPTY_FRAGMENT_SHADER = "\n" +
        "void main()\n" +
        "{\n" +
        "    gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
        "}\n"

@Throws(Exception::class)
fun decryptShader(shaderPath: String): String {
    LogUtil.i(TAG, "loading program: $shaderPath")
    val hexString: String = AesCipherUtil.readFileAsHex(shaderPath)
    AesCipherUtil.setKey("")
    if (hexString.isBlank()) {
        LogUtil.w(TAG, "can not read shader from ${shaderPath}, exist: ${File(shaderPath).exists()}, dir: ${File(shaderPath).parentFile.list().contentToString()}")
        return EMPTY_FRAGMENT_SHADER
    } else {
        val source = AesCipherUtil.decrypt(hexString)
        return if (source == null || source.isEmpty()) {
            LogUtil.w(TAG, "can not decrypt shader from ${shaderPath}, exist: ${File(shaderPath).exists()}, dir: ${File(shaderPath).parentFile.list().contentToString()}")
            EMPTY_FRAGMENT_SHADER
        } else {
            source
        }
    }
}
