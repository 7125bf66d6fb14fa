package com.tencent.blackkey.backend.frameworks.statistics

import com.tencent.blackkey.common.frameworks.runtime.IModularContext

/**
 * A [Sender] as the app's config hands it in, answering through a [ResultCallback].
 */
interface ConfigListener : Sender {

    fun send(context: IModularContext, content: String, callback: ResultCallback)

    override fun send(context: IModularContext, content: String, callback: Sender.Callback) {
        send(context, content, object : ResultCallback {
            override fun onSuccess() = callback.onSuccess()

            override fun onFailure() = callback.onFailure()
        })
    }

    interface ResultCallback : Sender.Callback
}
