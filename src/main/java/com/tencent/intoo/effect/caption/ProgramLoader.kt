/*
 * Builds and caches text-effect shader programs from an effect package directory, keyed by program
 * name. buildPrograms must run for a name before getTextFilter asks for it. Each new name is
 * loaded once by loadTextFilter, which first tries a precompiled binary beside the source file and
 * then falls back to decrypting the encrypted source. When neither yields readable text, a
 * fragment shader that paints every pixel opaque white is used, so a filter is still produced.
 * releasePrograms calls release on each cached filter.
 */
package com.tencent.intoo.effect.caption

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.cipher.AesCipherUtil
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * Load text effect program (shader)
 */
class ProgramLoader(
    val effectPackagePath: String) {

    /**
     * Filters keyed by the name passed to buildPrograms; names already present are skipped, so
     * each name is loaded at most once per loader.
     */
    private val textProgramCache = mutableMapOf<String, TextFilter>()

    fun buildPrograms(sourceFileNames: List<String>) {
        sourceFileNames.forEach { shaderName ->
            if (textProgramCache.containsKey(shaderName)) {
                LogUtil.i(TAG, "text effect program exist already: $shaderName")
                return@forEach
            }

            LogUtil.i(TAG, "building text effect program >>> : $shaderName")
            val begin = System.currentTimeMillis()
            textProgramCache[shaderName] = loadTextFilter(shaderName)
            val costTime = System.currentTimeMillis() - begin
            LogUtil.i(TAG, "building text effect program <<< : $shaderName [${costTime}")
        }
    }

    fun releasePrograms() {
        textProgramCache.forEach { (_, filter) -> filter.release() }
    }

    fun getTextFilter(shaderName: String): TextFilter {
        // Throws NullPointerException when buildPrograms has not loaded this name.
        return textProgramCache[shaderName]!!
    }

    private fun loadTextFilter(programName: String): TextFilter {
        // The binary path is the source path plus .bin, e.g. program glow in /pkg reads
        // /pkg/glow.bin.
        val binaryProgram = parseBinaryProgram(File(File(effectPackagePath, programName).path + BINARY_FORMAT))
        // A missing or malformed binary leaves filter null, and a built filter can still fail
        // isProgramValid; both cases fall through to the source path below.
        val filter = binaryProgram?.let { TextFilter(it.format, it.binary) }
        if (filter?.isProgramValid() == true) { // prefer the precompiled program binary
            LogUtil.i(TAG, "using [BINARY] lyric program $programName")
            return filter
        }

        LogUtil.i(TAG, "using [SOURCE] lyric program $programName")
        return TextFilter(decryptShader(effectPackagePath, programName)) // use source file decrypted from the encrypted file
    }

    private fun parseBinaryProgram(file: File): BinaryProgramInfo? {
        // The file layout is a big-endian int format, an int byte count, then the program bytes to
        // end of file; a 100-byte program gives a 108-byte file.
        if (file.exists() && file.isFile) {
            var inputStream = try {
                DataInputStream(BufferedInputStream(FileInputStream(file)))
            } catch (e: FileNotFoundException) {
                LogUtil.w(TAG, "can not create input stream for ${file.absoluteFile}", e)
                null
            }

            inputStream?.run {
                try {
                    val format = readInt()
                    val length = readInt()
                    // readBytes takes everything left in the stream, so any trailing data makes
                    // the length check fail.
                    val binary = readBytes()
                    if (length != binary.size) {
                        LogUtil.i(TAG, "invalid binary length: expect $length but got ${binary.size}")
                    } else {
                        return BinaryProgramInfo(format, binary)
                    }
                } catch (e: Exception) {
                    LogUtil.w(TAG, "error when parse binary program file")
                } finally {
                    try {
                        close() // thus also will close the internal FileInputStream
                    } catch (ex: Throwable) {
                        // ignored
                    }
                }
            }
            // Reached when the stream could not be opened, the length did not match or reading
            // threw.
            return null
        }

        LogUtil.d(TAG, "binary program file exist")
        return null
    }

    private fun decryptShader(path: String, programName: String): String {
        val file = File(path, programName)
        val absolutePath = file.absolutePath
        LogUtil.i(TAG, "loading program: $absolutePath")
        val hexstring: String = AesCipherUtil.readFileAsHex(absolutePath)
        AesCipherUtil.setKey("")
        // A blank read result means the file gave no usable text; returning the white fallback
        // lets a filter still be built instead of failing.
        if (hexstring.isBlank()) {
            LogUtil.w(TAG, "can not read shader from $absolutePath, exist: ${file.exists()}, dir: ${File(absolutePath).parentFile.list().contentToString()}")
            return "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                    "}\n"
        } else {
            // Text that does not decrypt under this key throws; it takes the fallback like an empty
            // result.
            var source = runCatching { AesCipherUtil.decrypt(hexstring) }.getOrNull()
            return if (source == null || source.isEmpty()) {
                LogUtil.w(TAG, "can not decrypt shader from $absolutePath, exist: ${file.exists()}, dir: ${File(absolutePath).parentFile.list().contentToString()}")
                "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                        "}\n"
            } else {
                source
            }
        }
    }

    companion object {
        private const val TAG = "ProgramLoader"
        private const val BINARY_FORMAT = ".bin"
    }

}
