package com.tencent.qqmusicbaby.hippy.handleChain

import com.tencent.mtt.hippy.modules.Promise

/**
 * One link of the chain behind RNClientUtils.invoke: SchemeDispatcher hands a JS call
 * {module, method, params} to the first operator that matches its module.
 */
interface IOperator {

    fun isMatchModule(module: String): Boolean

    /** params is what the JS side sent: a HippyMap, a JSON string or null. */
    fun handleMethod(method: String, params: Any?, callback: Promise)
}
