/*
 * Loads a shader source file as hex text and decrypts it with AesHexCipher. Whenever the file
 * reads as blank, decryption throws, or the result is null or empty, it logs whether the file
 * exists and what its directory holds. It then returns a fragment shader that paints every pixel
 * opaque white, so callers always get compilable source.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.crypto

import com.tencent.component.utils.LogUtil
import java.io.File

private const val TAG = "CryptoExtensions"

private const val EMPTY_FRAGMENT_SHADER = """
void main()
{
    gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);
}
"""

fun decryptShader(shaderPath: String): String {
    LogUtil.i(TAG, "loading program: $shaderPath")
    val text = AesHexCipher.readFileAsHex(shaderPath)
    // The key is set after the file is read and before decrypt runs, so it only has to be in place
    // before decryption.
    AesHexCipher.setSecretKey("<shader-aes-key>")
    if (text.isBlank()) {
        LogUtil.w(
            TAG,
            "can not read shader from " + shaderPath + ", exist: " + File(shaderPath).exists()
                    + ", dir: " + File(shaderPath).parentFile.list().contentToString()
        )
        return EMPTY_FRAGMENT_SHADER
    }
    // Text that does not decrypt under this key throws; it takes the fallback below like an empty
    // result.
    val decrypted = try {
        AesHexCipher.decrypt(text)
    } catch (e: Exception) {
        LogUtil.w(TAG, "decrypt shader failed: $shaderPath", e)
        null
    }
    if (decrypted.isNullOrEmpty()) {
        LogUtil.w(
            TAG,
            "can not decrypt shader from " + shaderPath + ", exist: " + File(shaderPath).exists()
                    + ", dir: " + File(shaderPath).parentFile.list().contentToString()
        )
        return EMPTY_FRAGMENT_SHADER
    }
    return decrypted
}
