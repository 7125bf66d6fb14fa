/*
 * Defines shader config file names, theme error codes and a helper that parses an optional JSON
 * file at a path into a caller-chosen type, returning null when the file is absent or malformed.
 */
package com.tencent.intoo.story.effect.processor

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.component.utils.LogUtil
import java.io.File

private const val SHADER_CONFIG_FILE = "shaderGroup.json"

private const val SHADER_DESCRIPTION_FILE = "shaderDesc.json"

public const val THEME_ERROR_AUXILIARY_FILE_MISSING: Int = 0x1

public const val THEME_ERROR_BEGIN_CONFIG: Int = 0x2

public const val THEME_ERROR_END_CONFIG: Int = 0x3

public const val THEME_ERROR_FIX_DURATION_CONFIG: Int = 0x4

public const val THEME_ERROR_NORMAL_CONFIG: Int = 0x5

public const val THEME_ERROR_PARSE_CONFIG: Int = 0x6

public const val THEME_ERROR_SHADER_FILE_MISSING: Int = 0x9

private const val TAG: String = "TransformTheme"

internal inline fun <reified ConfigType> String.parseJsonConfigIfExist(gson: Gson): ConfigType? {
    val file = File(this)
    // A directory at the path counts as missing, so it yields null without reading anything.
    if (!file.exists() || !file.isFile) {
        return null
    }
    val content = file.readText(charset = Charsets.UTF_8)
    return try {
        // The anonymous TypeToken subclass captures the reified type, so generic arguments such as
        // list element types survive deserialization.
        gson.fromJson(content, object : TypeToken<ConfigType>(){}.type)
    } catch (e: JsonSyntaxException) {
        LogUtil.e(TAG, "invalid config: ${this}", e)
        null
    }
}
