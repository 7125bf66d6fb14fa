package com.lordaren.cyclone.controller

import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.appconfig.CgiConfig

interface UrlConvertController {

    /**
     * URL转换，用于切高可用、切海外等
     * @param cgi 原始数据
     * @param hostType host 类型
     * @return 返回新的url
     */
    fun switchHost(cgi: Cgi, hostType: Int): String? {
        // The default leaves host resolution to CgiConfig, and the result may be null.
        return CgiConfig.resolveCgiUrl(cgi, hostType)
    }
}
