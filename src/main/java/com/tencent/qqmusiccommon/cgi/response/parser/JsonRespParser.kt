/*
 * Turns a JSON response body into a ModuleResp. The top-level "code" and "ts" keys fill the
 * response's code and timestamp. Every other key whose value is a JSON object becomes a ModuleItem
 * stored under that key, built with the converter's parcelable type and item converter. A body
 * that does not parse as a JSON object gives null. Entries that are not objects are logged and
 * skipped.
 */
package com.tencent.qqmusiccommon.cgi.response.parser

import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.lordaren.cyclone.CycloneLog

object JsonRespParser {

    private const val TAG = "JsonRespParser"

    fun parse(byteData: ByteArray, converter: MRConverter): ModuleResp? {
        val jsonObject = parseByteArray(byteData) ?: run {
            CycloneLog.debug(TAG, "[parse] safeToJsonObj fail")
            return null
        }
        val resp = ModuleResp.create()
        jsonObject.entrySet().forEach { parseByKey(resp, it.key!!, jsonObject, converter) }
        return resp
    }

    private fun parseByteArray(data: ByteArray?): JsonObject? {
        return GsonHelper.safeToJsonObject(data)
    }

    private fun parseByKey(resp: ModuleResp, key: String, jsonObject: JsonObject, converter: MRConverter) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        // A missing or unreadable code falls back to 1000008, the same default each item uses
        // below.
        when (key) {
            "code" -> resp.code = GsonHelper.getInt(jsonObject, key, 1000008)
            "ts" -> resp.timestamp = GsonHelper.getLong(jsonObject, key, 0L)
            else -> parseModuleItem(resp, key, jsonObject, converter)
        }
    }

    private fun parseModuleItem(resp: ModuleResp, key: String, jsonObject: JsonObject, converter: MRConverter) {
        val rm = GsonHelper.getJsonObject(jsonObject, key, null)
        if (rm == null) {
            CycloneLog.debug(TAG, "[parseModuleItem] $key can't parse to JsonObject")
            return
        }
        val item = ModuleResp.ModuleItem.create(converter.respItemParcelable).setConverter(converter.respItemConverter)
        item.code = GsonHelper.getInt(rm, "code", 1000008)
        item.json = GsonHelper.getJsonObject(rm, "data", null)
        // A module without a "data" object is still added to the response, with null json and no
        // value set.
        item.json?.let { item.setValue(it) }
        resp.addItem(key, item)
    }
}
