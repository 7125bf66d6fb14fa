/*
 * Resolves JS "storage" calls against MMKV's default instance. Every method needs a non-empty key,
 * and each answer is a fresh {code, message} map; getItem adds a value field.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import com.tencent.mmkv.MMKV
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants

/**
 * Handles the "storage" module: string values the JS side keeps by key in the app's key-value
 * store (MMKV, initialised by MusicApplicationImpl), so they outlive the page and the process.
 */
class StorageOperator : IOperator {
    override fun isMatchModule(module: String): Boolean {
        return module == "storage"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        // Params that are not a HippyMap, such as a JSON string, give a null key. Every method,
        // unknown ones included, then resolves as a params error.
        val key = (params as? HippyMap)?.getString("key")
        if (key.isNullOrEmpty()) {
            callback.resolve(ModuleConstants.operationParamsError)
            return
        }
        val store = MMKV.defaultMMKV()
        when (method) {
            "setItem" -> {
                // The cast holds because a key could only be read when params was a HippyMap.
                store.encode(key, (params as HippyMap).getString("value"))
                callback.resolve(ModuleConstants.operationSuccess)
            }
            "getItem" -> {
                // The null default tells a missing key apart from a stored empty string; a missing
                // key answers value: null.
                val value = store.decodeString(key, null)
                // Each read of operationSuccess builds a new map, so adding value here leaves
                // other results untouched.
                callback.resolve(ModuleConstants.operationSuccess.apply {
                    if (value != null) pushString("value", value) else pushNull("value")
                })
            }
            "removeItem" -> {
                // Removing a key that is not stored still resolves as success.
                store.removeValueForKey(key)
                callback.resolve(ModuleConstants.operationSuccess)
            }
            else -> callback.resolve(ModuleConstants.operationParamsError)
        }
    }
}
