package com.tencent.qqmusic.framework.config

import com.tencent.blackkey.backend.adapters.ShareConfig

/**
 * The app's ids with the share and sign-in platforms (SnsApiManager reads them).
 */
class AppShareConfig : ShareConfig {
    override val wxAppId: String = "wxqqmusicbaby"
    override val qqAppId: String = "qqmusicbaby"
    override val weiboAppKey: String = "qqmusicbaby"
}
