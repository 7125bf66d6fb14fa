/*
 * Holds theme error codes and the names of the caption JSON config files, and parses a JSON file
 * at a path into any reified type with Gson.
 */
package com.tencent.intoo.effect.caption.config

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.component.utils.LogUtil
import java.io.File
import kotlin.io.readText

const val THEME_ERROR_BEGIN_CONFIG = 1
const val THEME_ERROR_END_CONFIG = 2
const val THEME_ERROR_NORMAL_CONFIG = 3
const val THEME_ERROR_PARSE_CONFIG = 9

private const val SHADER_CONFIG_FILE = "shaderGroup.json"
private const val WORD_CONFIG_FILE = "wordGroup.json"
private const val INFO_STYLE_720_CONFIG_FILE = "infoWordConfig_720.json"
private const val INFO_STYLE_CONFIG_FILE = "infoWordConfig.json"
private const val DECALS_MESSAGE_CONFIG = "wordDesc.json"

@PublishedApi
internal const val TAG = "TransformTheme"

/**
 * Returns null when the path does not exist, is not a regular file, or holds malformed JSON; only
 * JsonSyntaxException is caught, so read failures propagate.
 */
inline fun <reified ConfigType> String.parseJsonConfigIfExist(gson: Gson): ConfigType? {
    val configFile = File(this)
    var result: ConfigType? = null
    if (configFile.exists() && configFile.isFile) {
        val content = configFile.readText()
        try {
            result = gson.fromJson(content, object: TypeToken<ConfigType>() {}.type)
        } catch (e: JsonSyntaxException) {
            LogUtil.e(TAG, "invalid config: $this", e)
        }
    }

    return result
}
