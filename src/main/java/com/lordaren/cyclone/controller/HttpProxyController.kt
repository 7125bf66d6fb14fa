package com.lordaren.cyclone.controller

import com.tencent.qqmusicplayerprocess.network.base.Request
import java.net.Proxy

/**
 * 网络请求的代理控制
 */
interface HttpProxyController {

    /**
     * 根据代理替换原有链接
     */
    fun replaceUrlByProxy(url: String, proxy: Proxy): String = url

    /**
     * 生成代理地址
     */
    fun generateProxy(request: Request): Proxy? = null

    /**
     * 代理请求结束
     */
    fun onProxyReqEnd(proxy: Proxy?, responseCode: Int, url: String) {}
}
