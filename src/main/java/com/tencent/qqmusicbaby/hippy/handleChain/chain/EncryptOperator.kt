/*
 * Serves the "encryp" module. It reads the text under "data" of a HippyMap argument and resolves
 * it with "result" 0, either Base64-encoded or RSA-encrypted with a Base64 public key and then
 * Base64-encoded. Unknown methods resolve "result" 1, and an argument that is not a map returns
 * without resolving.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.log.Base64Codec
import com.tencent.qqmusic.framework.utils.encryptRSA
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator

class EncryptOperator : IOperator {
    override fun isMatchModule(module: String): Boolean {
        return "encryp" == module
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        if (params !is HippyMap) {
            return
        }

        var resultData: String

        when (method) {
            "base64" -> {
                //编码
                val rawData = params.getString("data")
                resultData = encryptBase64(rawData)
                callback.resolve(HippyMap().apply {
                    pushInt("result", 0)
                    pushString("data", resultData)
                })
            }
            "rsa" -> {
                //rsa 加密
                val rawData = params.getString("data")
                val publicKey = params.getString("publicKey")
                resultData = encryptRsa(rawData, publicKey)
                callback.resolve(HippyMap().apply {
                    pushInt("result", 0)
                    pushString("data", resultData)
                })
            }
            else -> {
                callback.resolve(HippyMap().apply {
                    pushInt("result", 1)
                })
            }
        }
    }

    private fun encryptBase64(data: String): String {
        // Kotlin's toByteArray and String constructor both use UTF-8 here.
        return String(Base64Codec.encode(data.toByteArray()))
    }

    private fun encryptRsa(data: String, publicKeyStr: String): String {
        // The publicKey text is Base64-decoded into key bytes, the UTF-8 bytes of data are
        // encrypted with that key, and the cipher bytes are Base64-encoded so they can travel as a
        // string.
        return String(Base64Codec.encode(encryptRSA(data.toByteArray(), Base64Codec.decode(publicKeyStr))))
    }
}
