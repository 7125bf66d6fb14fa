/*
 * Module manager that, when created, reads the ShareConfig and uses the app's root context to
 * build the WeChat and QQ API wrappers, exposing them as wxApi and qqApi.
 */
package com.tencent.blackkey.backend.adapters

import com.tencent.blackkey.backend.adapters.qq.QqApi
import com.tencent.blackkey.backend.adapters.wx.WXAPI
import com.tencent.blackkey.common.frameworks.moduler.Export
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext

@Export(config = ShareConfig::class)
class SnsApiManager : IManager {
    /**
     * Unset until onCreate runs, so reading it earlier throws.
     */
    lateinit var wxApi: WXAPI
    lateinit var qqApi: QqApi

    override fun onCreate(context: IModularContext) {
        val config = context.getConfig(ShareConfig::class.java)
        wxApi = WXAPI(context.rootContext, config.wxAppId)
        qqApi = QqApi(context.rootContext, config.qqAppId)
    }

    override fun onDestroy(context: IModularContext) {
    }
}
