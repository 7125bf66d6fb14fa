/*
 * Holds the process-wide network config and request adapter, set through init, and decides which
 * HTTP status codes count as success.
 */
package com.tencent.blackkey.backend.frameworks.network

import com.tencent.blackkey.backend.frameworks.network.adapter.IRequestAdapter
import com.tencent.blackkey.backend.frameworks.network.config.INetworkConfig

object Net {

    lateinit var config: INetworkConfig
        private set
    lateinit var requestAdapter: IRequestAdapter<*>
        private set

    fun init(config: INetworkConfig, adapter: IRequestAdapter<*>) {
        this.config = config
        requestAdapter = adapter
        config.onInitiated(this)
        adapter.onInitiated(this)
    }

    /**
     * Any 2xx code succeeds, and so does 304; 301 or 404 do not.
     */
    fun requestSuccess(statusCode: Int) = statusCode in 200..299 || statusCode == 304
}
