package com.tencent.blackkey.backend.adapters

/**
 * The app's ids with the share platforms, read through IModularContext.getConfig.
 */
interface ShareConfig {
    val wxAppId: String
    val qqAppId: String
    val weiboAppKey: String
}
