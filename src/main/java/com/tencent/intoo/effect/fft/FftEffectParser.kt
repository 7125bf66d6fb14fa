/*
 * Builds an FftEffectImpl from an FFT effect pack directory, using its first configured entry's
 * decrypted shader, fall speed and the parsed config. Missing paths, plain files and configs
 * rejected with IllegalArgumentException return null after a warning.
 */
package com.tencent.intoo.effect.fft

import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.auxiliary.asDir
import com.tencent.intoo.effect.fft.impl.FftEffectImpl
import com.tencent.intoo.effect.fft.impl.config.FftEffectConfig
import com.tencent.intoo.effect.lyric.ext.intoo.impl.crypto.decryptShader
import java.io.File

class FftEffectParser {

    companion object {
        private const val logTag = "FftEffectParser"
    }

    fun parse(path: String): FftEffect? {
        val file = File(path)
        // the effect pack is expected to be a directory
        if (!file.isFile && file.exists()) {
            val config = try {
                FftEffectConfig(path)
            } catch (e: IllegalArgumentException) {
                LogUtil.w(logTag, "invalid fft effect config: $path", e)
                return null
            }
            // Only the first entry is used; a missing group, a missing entries list or an empty
            // list throws a NullPointerException instead of returning null.
            val entry = config.fftConfigGroup!!.entries!!.firstOrNull()!!
            val shaderSource = decryptShader("${config.effectPackPath.asDir}${entry.fileName}")
            return FftEffectImpl(
                effectPackPath = config.effectPackPath,
                shaderSource = shaderSource,
                fallSpeed = entry.fallSpeed,
                config = config
            )
        }
        LogUtil.w(logTag, "fft effect pack not exist, path=$path")
        return null
    }
}
