/*
 * Loads waveGroup.json from an effect pack directory into an FftConfigGroup with Gson during
 * construction, then checks it in init. verify throws IllegalArgumentException unless the group
 * parsed, has at least one entry, and that first entry's shaderPath names an existing
 * non-directory file in the pack. Malformed JSON is logged and leaves the group null, so it also
 * fails verification.
 */
package com.tencent.intoo.effect.fft.impl.config

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.auxiliary.asDir
import java.io.File

class FftEffectConfig(val effectPackPath: String) {
    val fftConfigGroup: FftConfigGroup? = run {
        var parseResult: FftConfigGroup? = null
        val json = Gson()
        val configFile = File(effectPackPath.asDir + CONFIG_NAME)
        if (configFile.exists() && configFile.isFile) {
            val configData = configFile.readText()

            try {
                parseResult = json.fromJson(configData, ConfigTypeToken().type)
            } catch (e: JsonSyntaxException) {
                LogUtil.e("GsonExtensions", "invalid config: $json", e)
            }
        }
        parseResult
    }

    /**
     * Runs after fftConfigGroup's initializer only because it sits below it; placed above, verify
     * would see a null group and always throw.
     */
    init {
        verify()
    }

    private fun verify() {
        val config = fftConfigGroup ?: throw IllegalArgumentException("can not parse config from $effectPackPath")

        if (config.entries.isNullOrEmpty())
            throw IllegalArgumentException("can not find valid waveConfigArr from $effectPackPath")

        // Only the first entry's shader is checked.
        val effect = config.entries?.firstOrNull()

        val shaderPath = effect?.shaderPath ?: throw IllegalArgumentException("can not find valid waveConfigItem from $effectPackPath")
        val shaderFile = File(effectPackPath.asDir + shaderPath)

        if (shaderFile.isDirectory || !shaderFile.exists()) {
            throw IllegalArgumentException("can not find valid shader from ${shaderFile.absolutePath}")
        }
    }

    private class ConfigTypeToken : TypeToken<FftConfigGroup>()

    companion object {
        private const val CONFIG_NAME = "waveGroup.json"
    }
}
