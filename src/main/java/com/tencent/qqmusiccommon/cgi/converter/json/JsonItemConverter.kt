package com.tencent.qqmusiccommon.cgi.converter.json

import com.google.gson.JsonElement
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter
import com.tencent.qqmusiccommon.util.parser.GsonHelper

/**
 * Turns a module item's JSON "data" into the caller's class with Gson.
 */
class JsonItemConverter : AnyItemConverter {
    override fun <R> parse(data: Any?, classOfR: Class<R>): R? {
        return when (data) {
            is JsonElement -> GsonHelper.safeFromJson(data, classOfR)
            is String -> GsonHelper.safeFromJson(data, classOfR)
            else -> null
        }
    }
}
