/*
 * Sends several module/method calls in one JSON POST and returns the data of each call that
 * succeeded. The map is keyed by "module.method". buildContent puts the shared fields under the
 * comm object and each call under its own key, with module, method and param. request writes that
 * body and gives null on a non-success HTTP code or an unread body. parseResp then looks up the
 * same keys in the reply.
 */
package com.lordaren.cyclone.direct

import android.text.TextUtils
import org.json.JSONObject

class ModuleDirectRequest {

    fun request(args: DirectRequest.DrArgs, protocolArgs: ProtocolArgs): Map<String, JSONObject>? {
        if (TextUtils.isEmpty(args.url)) {
            // This writes into the caller's DrArgs, so args.url keeps the default after the call
            // returns.
            args.url = MODULE_URL
        }
        val content = buildContent(protocolArgs)
        val connection = DirectRequest.createConnection(args)
        DirectRequest.writeBody(connection, args, content)
        // A non-success status ends the call before the body is read, so a caller cannot tell it
        // apart from an unreadable body or a failed top-level code.
        if (!DirectRequest.isSuccessCode(connection.responseCode)) return null
        val respContent = DirectRequest.readBody(connection, args) ?: return null
        return parseResp(protocolArgs, respContent)
    }

    private fun buildContent(protocolArgs: ProtocolArgs): String {
        val content = JSONObject()

        val comm = JSONObject()
        for ((name, value) in protocolArgs.common) {
            comm.put(name, value)
        }

        content.put(ReqArgs.COMM, comm)

        for ((identifier, params) in protocolArgs.content) {
            val module = identifier.first
            val method = identifier.second

            val param = JSONObject()
            for ((paramName, paramValue) in params) {
                param.put(paramName, paramValue)
            }

            val request = JSONObject()
            request.put(ReqArgs.MODULE, module)
            request.put(ReqArgs.METHOD, method)
            request.put(ReqArgs.PARAM, param)

            // Distinct pairs can still collide, for example ("a.b", "c") and ("a", "b.c") both
            // give "a.b.c". In that case the later put overwrites the earlier call.
            val key = requestKey(module, method)
            content.put(key, request)
        }

        return content.toString()
    }

    private fun parseResp(protocolArgs: ProtocolArgs, content: String): Map<String, JSONObject>? {
        val resp = JSONObject(content)
        val code = resp.optInt(RespArgs.CODE, -1)
        // A missing or non-zero top-level code discards the whole batch, while a failed single
        // call is only left out below.
        if (code != 0) return null

        val respMaps = hashMapOf<String, JSONObject>()

        for ((key, _) in protocolArgs.content) {
            val module = key.first
            val method = key.second

            val hashKey = requestKey(module, method)
            // A call is skipped if its entry is missing, its code is not 0, or it has no data
            // object. The result can therefore be an empty but non-null map.
            val respData = resp.optJSONObject(hashKey) ?: continue

            val respCode = respData.optInt(RespArgs.CODE, -1)
            if (respCode != 0) continue

            val data = respData.optJSONObject(RespArgs.DATA) ?: continue
            respMaps[hashKey] = data
        }

        return respMaps
    }

    /**
     * Each content key is a (module, method) pair mapped to that call's parameter names and
     * values, while common holds fields sent once for all calls.
     */
    class ProtocolArgs(
        val common: Map<String, String>,
        val content: Map<Pair<String, String>, Map<String, String>>
    )

    companion object {

        private const val MODULE_URL = "https://music.example/cgi-bin/musicu.fcg"

        // Key under which a module/method call is sent and its result returned
        fun requestKey(module: String, method: String): String = "$module.$method"

    }

    private object ReqArgs {

        const val COMM = "comm"

        const val MODULE = "module"

        const val METHOD = "method"

        const val PARAM = "param"

    }

    private object RespArgs {

        const val CODE = "code"

        const val DATA = "data"

    }

}
