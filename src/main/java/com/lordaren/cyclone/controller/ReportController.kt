/*
 * Defines hooks for reporting finished CGI and module requests and for building retry info
 * strings; every method has a default body, so implementers override only what they need.
 */
package com.lordaren.cyclone.controller

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.request.CgiRequest
import com.tencent.qqmusicplayerprocess.network.request.ModuleRequest

interface ReportController {
    /**
     * 上报
     */
    fun reportCgi(cgiRequest: CgiRequest, response: CommonResponse) {

    }

    /**
     * Like reportCgi, the default does nothing for module requests.
     */
    fun reportModuleCgi(moduleCgiRequest: ModuleRequest, response: CommonResponse) {

    }

    /**
     * 用于上报CGI重试时的发生的次数统计以及重试的原因
     */
    fun generateRetryInfo(cgiRequest: CgiRequest, response: CommonResponse): String {
        // Returns no retry info unless an implementer overrides it.
        return ""
    }

    /**
     * 用于上报CGI重试时的发生的次数统计以及重试的原因，module聚合CGI
     */
    fun generateModuleRetryInfo(
        request: ModuleRequest, requestItem: ModuleRequestItem,
        itemResp: ModuleResp.ModuleItem?, response: CommonResponse
    ): String {
        // itemResp may be null; the default ignores every argument and returns an empty string.
        return ""
    }
}
