package com.tencent.blackkey.backend.frameworks.statistics

import com.tencent.blackkey.common.frameworks.runtime.IModularContext

/**
 * Uploads one batch of statistics lines and answers through the callback.
 */
interface Sender {

    fun send(context: IModularContext, content: String, callback: Callback)

    interface Callback {
        fun onSuccess()

        fun onFailure()
    }
}
