/*
 * Reads a JSON file, if it exists and is a regular file, into the reified type and returns null
 * otherwise.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.crypto

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.component.utils.LogUtil
import java.io.File

private const val TAG = "GsonExtensions"

internal inline fun <reified ConfigType> Gson.parseJsonConfigIfExist(path: String): ConfigType? {
    val file = File(path)
    var result: ConfigType? = null
    if (file.exists() && file.isFile) {
        val config = file.readText()
        try {
            // The anonymous TypeToken keeps the reified generic arguments, so list or map types
            // parse with their element types intact.
            result = this.fromJson(config, object : TypeToken<ConfigType>() {
            }.type)
        } catch (e: JsonSyntaxException) {
            // Only syntax errors are caught; an IO failure from readText still propagates to the
            // caller.
            LogUtil.e(TAG, "invalid config: " + this, e)
        }
    }
    return result
}
