package com.tencent.blackkey.backend.frameworks.network.config

import com.tencent.blackkey.backend.frameworks.network.Net
import com.tencent.blackkey.backend.frameworks.network.cgi.Cgi

/**
 * The app's settings for Net: which host type the cgis are sent to, and its module cgi.
 */
interface INetworkConfig {

    fun onInitiated(net: Net)

    @Cgi.HostType
    fun getHostType(): Int

    fun getModuleCgi(): Cgi
}
