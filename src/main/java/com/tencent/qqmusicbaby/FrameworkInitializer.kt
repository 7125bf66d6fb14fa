package com.tencent.qqmusicbaby

import com.lordaren.cyclone.Cyclone
import com.orhanobut.logger.Logger
import com.tencent.component.thirdpartypush.util.PushComponentUtils
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.log.XLogAdapter
import com.tencent.qqmusic.module.common.CommonExecutors
import com.tencent.qqmusiccommon.appconfig.CgiConfig
import com.tencent.wns.client.WnsClientAdapter

/**
 * Sets up the frameworks the modules rest on, once ModuleHub is up: the process's log file (the
 * xlog adapter under the app's log front, named after the process), the common module's app
 * context (its executors and preferences), the CGI configuration (its stored debug flag) and the
 * request framework's long-connection adapter (the WNS client's).
 */
object FrameworkInitializer {

    fun setupFrameworks() {
        // One log file adapter a process: a new start replaces the last one's.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(XLogAdapter(PushComponentUtils.getCurrentProcessName(MusicApplication.getInstance())))
        CommonExecutors.setAppContext(MusicApplication.getInstance())
        CgiConfig.init()
        Cyclone.adapter.wns = WnsClientAdapter()
        Cyclone.adapter.wns.initContext(MusicApplication.getInstance())
        Cyclone.adapter.wns.init()
    }
}
