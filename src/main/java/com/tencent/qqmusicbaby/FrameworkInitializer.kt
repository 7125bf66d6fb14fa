package com.tencent.qqmusicbaby

import com.lordaren.cyclone.Cyclone
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.module.common.CommonExecutors
import com.tencent.qqmusiccommon.appconfig.CgiConfig

/**
 * Sets up the frameworks the modules rest on, once ModuleHub is up: the common module's app
 * context (its executors and preferences), the CGI configuration (its stored debug flag) and the
 * request framework's long-connection adapter.
 */
object FrameworkInitializer {

    fun setupFrameworks() {
        CommonExecutors.setAppContext(MusicApplication.getInstance())
        CgiConfig.init()
        Cyclone.adapter.wns.initContext(MusicApplication.getInstance())
        Cyclone.adapter.wns.init()
    }
}
