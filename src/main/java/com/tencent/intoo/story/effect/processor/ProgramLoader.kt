/*
 * Builds and caches shader filters for an effect package, keyed by shader name. glLoadTransform
 * fills the cache through loadTransformFilter, which prefers a binary program from
 * parseBinaryProgram and otherwise compiles source returned by decryptShader. glGetShaderProgram
 * looks filters up afterwards and glRelease releases them, so loading must come first. One fixed
 * package path skips files and registers built-in no-effect shaders instead.
 */
package com.tencent.intoo.story.effect.processor

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.cipher.AesCipherUtil
import com.tencent.intoo.story.config.TransformDescription
import com.tencent.intoo.effect.auxiliary.asDir
import com.tencent.intoo.story.effect.filter.TransformFilter
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileNotFoundException
import java.util.Arrays

private const val TAG = "ProgramLoader"
/**
 * Fallback fragment shader that paints every fragment opaque white, so unreadable shader text
 * still yields a program.
 */
private const val EMPTY_FRAGMENT_SHADER = "\nvoid main()\n{\n    gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n}\n"

/**
 *
 * 加载 Vertex 与 Fragment 着色器, 编译链接并处理持久化二进制
 *
 * 如果二进制程序解析 OK 且有效, 使用二进制程序; 否则解密并使用 Shader 代码.
 * 如果没有外部特效包: 使用内置的无特效 Shader.
 */
class ProgramLoader(
  val effectPackagePath: String
) {

  /**
   * Filled only by glLoadTransform and read by glGetShaderProgram and glRelease.
   */
  private val transformProgramCache: MutableMap<String, TransformFilter> = mutableMapOf()

  fun glLoadTransform(programMap: Map<String, TransformDescription>) {

    // The no-effect package ignores programMap and registers built-in shaders under two fixed
    // keys, with texture counts 1 and 2.
    if (effectPackagePath == "anunnaki://no_effect_theme") {
      transformProgramCache["anunnaki://no_effect_theme/YPDYMVVoid"] =
        TransformFilter(NoEffectThemes.noEffectDurationShader(), 1)
      transformProgramCache["anunnaki://no_effect_theme/YPTRMVVoid"] =
        TransformFilter(NoEffectThemes.noEffectTransformShader(), 2)
      return
    }

    programMap.entries.forEach { (path, descriptor) ->
      if (!transformProgramCache.contains(path)) {
        LogUtil.i(TAG, "building transform program >>> : $path")
        val beginWhen = System.currentTimeMillis()
        transformProgramCache[path] = loadTransformFilter(path, descriptor.textureCount)
        LogUtil.i(
          TAG, "building transform program <<< : $path [${System.currentTimeMillis() - beginWhen}"
        )
        // A post processor is built with one texture under its own name, and is checked only when
        // its main path is newly built here.
        if (!descriptor.postProcessor.isNullOrBlank()) {
          val postPath = descriptor.postProcessor
          if (!transformProgramCache.contains(postPath)) {
            LogUtil.i(TAG, "building post processor transform program >>> : $path")
            val innerBeginWhen = System.currentTimeMillis()
            transformProgramCache[descriptor.postProcessor] = loadTransformFilter(descriptor.postProcessor, 1)
            LogUtil.i(
              TAG,
              "building post processor transform program <<< : $path [${System.currentTimeMillis() - innerBeginWhen}"
            )
          }
        }
      } else {
        LogUtil.i(TAG, "already exist transform program: $path")
      }
    }
  }

  fun glRelease() {

    transformProgramCache.forEach { (_, program) ->
      program.release()
    }
  }

  /**
   * Throws NullPointerException for a name that was never loaded; valid names are programMap keys,
   * their postProcessor names, or the fixed no-effect keys.
   */
  fun glGetShaderProgram(shaderName: String): TransformFilter {

    return transformProgramCache[shaderName]!!
  }

  /**
   * 1. 如果有二进制程序, 读取 二进制程序
   * 2. 如果二进制程序无效, 或者无二进制程序: 读取 产品 Shader
   * 3. 编译并链接
   */
  private fun loadTransformFilter(shaderName: String, textureCount: Int): TransformFilter {

    // The binary form is read from this path plus ".bin", and the source from this same path.
    val path = "${effectPackagePath.asDir}$shaderName"

    val binaryProgramFile = File("$path.bin")
    // 解析二进制程序
    val filter = parseBinaryProgram(binaryProgramFile)?.run {
      TransformFilter(programId, binary, textureCount)
    }?.takeIf {
      return@takeIf it.isProgramValid()
    }?.also {
      LogUtil.i(TAG, "using [BINARY] transform program $shaderName")
    } ?: run {
      LogUtil.i(TAG, "using [SOURCE] transform code program $shaderName")

      TransformFilter(decryptShader(effectPackagePath, shaderName), textureCount)
    }

    return filter
  }

  /**
   * Expects two big-endian ints, program id and then byte length, followed by data up to end of
   * file. A length of 100 with 100 trailing bytes is accepted, while 99 or 101 trailing bytes
   * returns null. Any read error also gives null, and once opened the stream is closed on every
   * path.
   */
  private fun parseBinaryProgram(binaryProgramFile: File): BinaryProgramInfo? {

    if (!binaryProgramFile.exists() || !binaryProgramFile.isFile) {
      LogUtil.d(TAG, "binary program file exist")
      return null
    }

    var inputStream: DataInputStream? = null

    try {
      inputStream = DataInputStream(
        BufferedInputStream(binaryProgramFile.inputStream())
      )
    } catch (e: FileNotFoundException) {
      LogUtil.w(
        TAG,
        "can not create input stream for ${binaryProgramFile.absoluteFile}",
        e
      )
    }

    if (inputStream == null) return null

    try {
      val programId = inputStream.readInt()
      val dataLength = inputStream.readInt()
      val data = inputStream.readBytes()

      if (dataLength != data.size) {
        LogUtil.i(
          TAG,
          "invalid binary length: expect $dataLength but got ${data.size}"
        )
      } else {
        return BinaryProgramInfo(programId, data)
      }
    } catch (e: Exception) {
      LogUtil.w(TAG, "error when parse binary program file")
    } finally {
      try {
        inputStream.close()
      } catch (ignored: Throwable) {
      }
    }
    return null
  }

  /**
   * 读取并解密 Shader 代码
   */
  private fun decryptShader(path: String, programName: String): String {
    val fullPath = "${path.asDir}$programName"
    LogUtil.i(TAG, "loading program: $fullPath")

    val fileHexString = AesCipherUtil.readFileAsHex(fullPath)
    AesCipherUtil.setKey("")
    val program = if (fileHexString.isNotBlank()) {
      // Text that does not decrypt under this key throws; it takes the fallback like an empty
      // result.
      runCatching { AesCipherUtil.decrypt(fileHexString) }.getOrNull().takeUnless {
        it.isNullOrEmpty()
      } ?: run {
        LogUtil.w(
          TAG,
          "can not decrypt shader from " +
            "$fullPath, exist: ${File(fullPath).exists()}, dir: ${Arrays.toString(
              File(fullPath).parentFile
                .list()
            )}"
        )
        EMPTY_FRAGMENT_SHADER
      }
    } else {
      LogUtil.w(
        TAG,
        "can not read shader from " +
          "$fullPath, exist: ${File(fullPath).exists()}, dir: ${Arrays.toString(
            File(fullPath).parentFile
              .list()
          )}"
      )
      EMPTY_FRAGMENT_SHADER
    }

    return program
  }
}

/**
 * Program id and raw bytes read from a .bin file, handed to TransformFilter's binary constructor.
 */
data class BinaryProgramInfo(val programId: Int, val binary: ByteArray)
