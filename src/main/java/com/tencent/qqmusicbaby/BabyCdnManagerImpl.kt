/*
 * An ICdnManager that makes no CDN choice: init makes a new instance the delegate of the
 * framework's CdnManager, whose changeCdn then returns 0 and whose getCdn returns an empty string.
 */
package com.tencent.qqmusicbaby

import com.tencent.blackkey.backend.frameworks.streaming.common.ICdnManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.manager.CdnManager

class BabyCdnManagerImpl : ICdnManager {


    override fun changeCdn(failedUrl: String?, httpStatus: Int): Int {
        return 0
    }

    override fun getCdn(): String {
        return ""
    }

    override fun onCreate(context: IModularContext) {
    }

    override fun onDestroy(context: IModularContext) {
    }

    companion object {

        /**
         * Casts the registered ICdnManager to CdnManager, so this throws if another implementation
         * is registered.
         */
        @JvmStatic
        fun init() {
            (MusicContext.getInstance().getManager(ICdnManager::class.java) as CdnManager).setCdnManagerDelegate(BabyCdnManagerImpl())
        }

    }
}
