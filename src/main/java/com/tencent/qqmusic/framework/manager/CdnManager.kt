/*
 * Gives the streaming backend its current CDN host prefix. Once setCdnManagerDelegate has run,
 * getCdn, changeCdn and onDestroy are forwarded to the delegate; until then the class rotates
 * through two built-in hosts, with getCdn reading hosts[index] and each changeCdn moving index one
 * step round the list.
 */
package com.tencent.qqmusic.framework.manager

import com.tencent.blackkey.backend.frameworks.streaming.common.ICdnManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import java.util.concurrent.CopyOnWriteArrayList

class CdnManager : ICdnManager {

    private val hosts: CopyOnWriteArrayList<String> =
        CopyOnWriteArrayList(
            listOf(
                "http://stream.cdn-one.example/",
                "http://cdn-two.example/mobile.cdn-two.example/"
            )
        )
    private var index: Int = 0

    private lateinit var mCdnManager: ICdnManager

    override fun getCdn(): String {
        // The isInitialized check avoids reading an unset lateinit field, which would throw.
        return if (::mCdnManager.isInitialized) {
            mCdnManager.cdn
        } else {
            hosts[index]
        }
    }

    override fun changeCdn(failedUrl: String?, httpStatus: Int): Int {
        return if (::mCdnManager.isInitialized) {
            mCdnManager.changeCdn(failedUrl, httpStatus)
        } else {
            // With two hosts, index goes 0, 1, 0, and the failed URL and status are ignored.
            index = (index + 1) % hosts.size
            // Returns the fixed value 2, not the new index.
            2
        }
    }

    override fun onCreate(context: IModularContext) {}

    override fun onDestroy(context: IModularContext) {
        if (::mCdnManager.isInitialized) {
            mCdnManager.onDestroy(context)
        }
    }

    /**
     * 设置实际负责 CDN 选择的代理；未设置时使用内置的 hosts 轮换
     */
    fun setCdnManagerDelegate(cdnManager: ICdnManager) {
        this.mCdnManager = cdnManager
    }

    companion object {
        private const val TAG = "CdnManager"
    }
}
