/*
 * Converts a JSON tree into a typed value by walking a dot-separated path of object keys, then
 * handing the element it reaches to GsonHelper.
 */
package com.tencent.blackkey.common.frameworks.config

import com.google.gson.JsonElement
import com.tencent.blackkey.common.utils.GsonHelper

import io.reactivex.functions.BiFunction

class JsonParser<OUT : Any>(private val path: String) : BiFunction<JsonElement, Class<OUT>, OUT> {

    companion object {
        const val Path_Delimiters = "."
    }

    override fun apply(json: JsonElement, outClass: Class<OUT>): OUT {
        var currentJson = json
        // With an empty path, the whole element is converted.
        if (path.isNotEmpty()) {
            // 1.1.1 -> 1, 1, 1
            val keys = path.split(Path_Delimiters).filter { it.isNotEmpty() }
            val actualPath = mutableListOf<String>()
            keys.forEach {
                // Gson's asJsonObject throws if a non-object element, such as a primitive, is
                // reached before the last key.
                val jsonObject = currentJson.asJsonObject
                if (jsonObject.has(it)) {
                    currentJson = jsonObject.get(it)
                    actualPath.add(it)
                } else {
                    // For path "a.b.c" with b missing, the message reports a walked path of "a".
                    throw RuntimeException("can't find key: $it, expected path: $path, actual walked path: ${actualPath.joinToString(Path_Delimiters)}")
                }
            }
        }
        return GsonHelper.fromJsonElement(currentJson, outClass)
    }
}
