/*
 * Reads a shader file as hex text and decrypts it, returning an opaque-white fragment shader when
 * the text is blank or decrypts to null or empty. Its logs use the ProgramLoader tag.
 */
package com.tencent.intoo.story.effect.processor

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.cipher.AesCipherUtil
import java.io.File
import java.util.Arrays

private const val TAG = "ProgramLoader"
private const val EMPTY_FRAGMENT_SHADER = "\nvoid main()\n{\n    gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n}\n"

@Throws(Exception::class)
fun decryptShader(shaderPath: String): String {
  LogUtil.i(TAG, "loading program: $shaderPath")

  val fileHexString = AesCipherUtil.readFileAsHex(shaderPath)
  AesCipherUtil.setKey("")
  val program = if (fileHexString.isNotBlank()) {
    // Unlike ProgramLoader's private variant, an exception from decrypt is not caught and reaches
    // the caller, as @Throws declares.
    AesCipherUtil.decrypt(fileHexString).takeUnless {
      it.isNullOrEmpty()
    } ?: run {
      LogUtil.w(
        TAG,
        "can not decrypt shader from $shaderPath, exist: ${File(shaderPath).exists()}, dir: ${Arrays.toString(File(shaderPath).parentFile.list())}"
      )
      EMPTY_FRAGMENT_SHADER
    }
  } else {
    LogUtil.w(
      TAG, "can not read shader from $shaderPath, exist: ${File(shaderPath).exists()}, dir: ${Arrays.toString(File(shaderPath)
        .parentFile.list())}"
    )
    EMPTY_FRAGMENT_SHADER
  }

  return program
}
