/*
 * Rotates through two fixed CDN host prefixes. Its init hands a fresh instance to the CdnManager
 * held by MusicContext, so that manager forwards its calls here. changeCdn ignores its arguments.
 */
package com.tencent.qqmusic.framework.manager

import com.tencent.blackkey.backend.frameworks.streaming.common.ICdnManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.qqmusic.framework.MusicContext
import java.util.concurrent.CopyOnWriteArrayList

class CdnManagerImpl : ICdnManager {

    private val hosts: CopyOnWriteArrayList<String> =
        CopyOnWriteArrayList(
            listOf(
                "http://stream.cdn-one.example/",
                "http://cdn-two.example/mobile.cdn-two.example/"
            )
        )
    private var index: Int = 0

    override fun getCdn(): String {
        return hosts[index]
    }

    override fun changeCdn(failedUrl: String?, httpStatus: Int): Int {
        // From index 1, (1 + 1) % 2 = 0, so the first host is used next and 0 is returned.
        index = (index + 1) % hosts.size
        return index
    }

    override fun onCreate(context: IModularContext) {}

    override fun onDestroy(context: IModularContext) {}

    companion object {

        /**
         * The cast throws ClassCastException if the registered ICdnManager is not a CdnManager.
         */
        @JvmStatic
        fun init() {
            (MusicContext.get().getManager(ICdnManager::class.java) as CdnManager)
                .setCdnManagerDelegate(CdnManagerImpl())
        }
    }
}
