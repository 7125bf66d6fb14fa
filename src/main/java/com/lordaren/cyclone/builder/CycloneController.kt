/*
 * Holds the network layer's pluggable policies (cid lookup, common params, HTTP DNS, proxy,
 * process, reporting, request blocking, retry, timeout and URL conversion) as public, reassignable
 * fields. Each field starts as an anonymous implementation whose overrides only forward to the
 * supertype's own defaults, so the behaviour at start is exactly those defaults. Callers customise
 * a policy by assigning a new implementation to its field. The fields share no state, and this
 * holder imposes no call order.
 */
package com.lordaren.cyclone.builder

import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.request.CgiRequest
import com.tencent.qqmusicplayerprocess.network.request.ModuleRequest
import com.lordaren.cyclone.controller.CidController
import com.lordaren.cyclone.controller.CommonParamsController
import com.lordaren.cyclone.controller.HttpDnsController
import com.lordaren.cyclone.controller.HttpProxyController
import com.lordaren.cyclone.controller.ProcessController
import com.lordaren.cyclone.controller.ReportController
import com.lordaren.cyclone.controller.ReqBlockController
import com.lordaren.cyclone.controller.RetryController
import com.lordaren.cyclone.controller.TimeoutController
import com.lordaren.cyclone.controller.UrlConvertController
import java.net.Proxy

class CycloneController {

    @JvmField
    var cid: CidController = object : CidController {
        override fun findUrlCid(url: String): Long? {
            return super.findUrlCid(url)
        }
    }

    @JvmField
    var commonParams: CommonParamsController = object : CommonParamsController {
        override fun updateParam(key: String, value: String?) {
            super.updateParam(key, value)
        }
    }

    @JvmField
    var httpDns: HttpDnsController = object : HttpDnsController {
        override fun needHttpDns(req: Request): Boolean {
            return super.needHttpDns(req)
        }
    }

    /**
     * All three proxy hooks delegate unchanged; the nullable types let generateProxy yield no
     * proxy and let onProxyReqEnd receive a null proxy.
     */
    @JvmField
    var httpProxy: HttpProxyController = object : HttpProxyController {
        override fun replaceUrlByProxy(url: String, proxy: Proxy): String {
            return super.replaceUrlByProxy(url, proxy)
        }

        override fun generateProxy(request: Request): Proxy? {
            return super.generateProxy(request)
        }

        override fun onProxyReqEnd(proxy: Proxy?, errCode: Int, url: String) {
            super.onProxyReqEnd(proxy, errCode, url)
        }
    }

    /**
     * ProcessController is instantiated with a constructor call, so it is a class, and this empty
     * subclass inherits all of its behaviour.
     */
    @JvmField
    var process: ProcessController = object : ProcessController() {}

    @JvmField
    var report: ReportController = object : ReportController {
        override fun generateRetryInfo(cgiRequest: CgiRequest, response: CommonResponse): String {
            return super.generateRetryInfo(cgiRequest, response)
        }

        // moduleItem is nullable, so a replacement must cope with a module request item that has
        // no matching response item.
        override fun generateModuleRetryInfo(
            request: ModuleRequest,
            requestItem: ModuleRequestItem,
            moduleItem: ModuleResp.ModuleItem?,
            response: CommonResponse
        ): String {
            return super.generateModuleRetryInfo(request, requestItem, moduleItem, response)
        }
    }

    @JvmField
    var reqBlock: ReqBlockController = object : ReqBlockController {
        override fun blockRequest(args: RequestArgs): Boolean {
            return super.blockRequest(args)
        }
    }

    @JvmField
    var retry: RetryController = object : RetryController {
        override fun needRetry(req: CgiRequest): Boolean {
            return super.needRetry(req)
        }
    }

    /**
     * byNetType must always return a timeout, while byUrl may return null.
     */
    @JvmField
    var timeout: TimeoutController = object : TimeoutController {
        override fun byNetType(netType: Int): Int {
            return super.byNetType(netType)
        }

        override fun byUrl(url: String): Int? {
            return super.byUrl(url)
        }
    }

    @JvmField
    var urlConvert: UrlConvertController = object : UrlConvertController {
        // The hook receives the current retry count and may return null instead of a host.
        override fun switchHost(cgi: Cgi, curRetryTime: Int): String? {
            return super.switchHost(cgi, curRetryTime)
        }
    }
}
