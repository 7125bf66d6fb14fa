/*
 * Supplies the settings for statistics uploads and sends every upload through one sender that all
 * instances share. The exposed sender forwards to senderProxy, and senderProxy reads and writes a
 * lateinit field in the companion. Setting the proxy on any instance therefore changes it for
 * every instance, and it must be set before the first send.
 */
package com.tencent.qqmusic.framework.config

import com.tencent.blackkey.backend.frameworks.statistics.IStatisticsManagerConfig
import com.tencent.blackkey.backend.frameworks.statistics.Sender
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.storage.Storage
import com.tencent.blackkey.component.storage.StoreMode
import com.tencent.qqmusic.framework.MusicContext

class StatisticsMapConfig : IStatisticsManagerConfig {
    override val sender: Sender = object : Sender {
        override fun send(context: IModularContext, content: String, callback: Sender.Callback) {
            senderProxy.send(context, content, callback)
        }
    }

    /**
     * Kept once for every instance, since MusicContext.getConfig hands out a new config on each
     * call and the proxy is set on one of them (StatisticsUploadManager).
     */
    var senderProxy: Sender
        get() = proxy
        set(value) {
            proxy = value
        }

    private companion object {
        /**
         * Reading this before any assignment throws UninitializedPropertyAccessException, so a
         * send that comes before the proxy is set fails.
         */
        lateinit var proxy: Sender
    }
    override val linesPerUpload = 100
    override val uploadLineCountThreshold = 50
    override val memoryLineLength = 256
    override val uploadTimeGap = 10000
    override val spanForWriteDisk = 300
    /**
     * The getter runs on each access, so the folder is looked up again every time.
     */
    override val storage: Storage
        get() = MusicContext.get().storage.getFolder(StoreMode.EXTERNAL, "statistics")
}
