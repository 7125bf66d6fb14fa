/*
 * Serves the "share" module. shareAction reads the share fields from a HippyMap, wraps them in an
 * anonymous ShareRequest, checks that the target app is installed and then hands the request to
 * ShareHub from the modular context. The result reaches the caller through the promise as a
 * "shareResult" int. It is 3 when the target app is missing, and otherwise 0, 1 or 2 from the
 * success, error and completion listeners subscribed to the share stream, all of which hold the
 * same promise.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chain

import android.graphics.Bitmap
import android.text.TextUtils
import com.tencent.blackkey.backend.adapters.SnsApiManager
import com.tencent.blackkey.backend.frameworks.share.ContentType
import com.tencent.blackkey.backend.frameworks.share.ShareHub
import com.tencent.blackkey.backend.frameworks.share.ShareRequest
import com.tencent.blackkey.backend.frameworks.share.adapters.weibo.WeiboShareManager
import com.tencent.blackkey.backend.frameworks.share.entity.ShareDestination
import com.tencent.blackkey.backend.frameworks.share.entity.ShareEntity
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.qqmusicbaby.hippy.handleChain.IOperator
import com.tencent.qqmusicbaby.hippy.handleChain.ModuleConstants
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class ShareOperator : IOperator {
    override fun isMatchModule(module: String): Boolean {
        return module == "share"
    }

    override fun handleMethod(method: String, params: Any?, callback: Promise) {
        if (method == "shareAction") {
            // Anything other than a HippyMap resolves operationParamsError before any field is
            // read.
            if (params !is HippyMap) {
                callback.resolve(ModuleConstants.operationParamsError)
                return
            }

            val shareTo = params.getInt("shareTo")
            val shareType = params.getInt("shareType")
            val webPageUrl = params.getString("webPageUrl")
            val streamingUrl = params.getString("streamingUrl")
            val description = params.getString("description")
            val title = params.getString("title")
            val thumbnail = params.getString("thumbnail")
            val content = params.getString("content")

            val shareRequest = object : ShareRequest {
                // shareTo and shareType are 1-based positions in the enum order, so shareTo 1
                // selects the first ShareDestination constant and shareType 2 selects the second
                // ContentType.
                override val destination: ShareDestination = ShareDestination.values()[shareTo - 1]
                override val contentType: ContentType = ContentType.values()[shareType - 1]
                override val description: String = description
                override val entity: ShareEntity = ShareEntity()
                override val streamingUrl: String? = streamingUrl
                override val thumbnail: String = thumbnail
                override val title: String = title
                override val webPageUrl: String = webPageUrl
                // An empty content falls back to the title; either way the text goes through
                // getFinelShareContent, which returns it unchanged.
                override val content: String =
                    if (TextUtils.isEmpty(content)) getFinelShareContent(title, destination) else getFinelShareContent(
                        content, destination
                    )

                // The thumbnail bitmap is passed through as is, with no scaling or cropping.
                override fun processThumbnail(input: Bitmap): Bitmap {
                    return input
                }
            }

            // A missing target app short-circuits with shareResult 3, and no share is started.
            if (!checkInstalled(shareRequest.destination)) {
                val responseMap = HippyMap()
                responseMap.pushInt("shareResult", 3)
                callback.resolve(responseMap)
                return
            }

            (MusicContext.get() as IModularContext)
                .getManager(ShareHub::class.java)
                .share(BaseActivity.getTopActivity(), shareRequest, BaseActivity.getShareArgs())
                .subscribe(ShareSuccessListener(callback),
                    ShareErrorListener(
                        callback
                    ),
                    ShareCompleteListener(
                        callback
                    )
                )
        }

    }

    /**
     * The when has no else branch, so each ShareDestination constant must map to its own install
     * check here. WeChat and QQ are checked through SnsApiManager, and Weibo through
     * WeiboShareManager.
     */
    private fun checkInstalled(destination: ShareDestination): Boolean {
        return when (destination) {
            ShareDestination.WechatFriend, ShareDestination.WechatMoment -> (MusicContext.get() as IModularContext)
                .getManager(SnsApiManager::class.java).wxApi.isWXInstall()
            ShareDestination.QQFriend, ShareDestination.QQZone -> (MusicContext.get() as IModularContext)
                .getManager(SnsApiManager::class.java).qqApi.api.isQQInstalled(MusicApplication.getInstance())
            ShareDestination.Weibo -> WeiboShareManager.getInstance().isSupported(MusicApplication.getInstance())
        }
    }

    /**
     * Returns content unchanged; destination is not used.
     */
    private fun getFinelShareContent(content: String, destination: ShareDestination): String {
        return content
    }

    /**
     * Resolves the promise with shareResult 0 when the share stream emits a response; the response
     * itself is not read.
     */
    class ShareSuccessListener(promise: Promise) :
        Consumer<ShareHub.Response> {
        private val promise: Promise

        init {
            this.promise = promise
        }

        override fun accept(t: ShareHub.Response) {
            onSuccess(t)
        }

        fun onSuccess(response: ShareHub.Response) {
            val hippyMap = HippyMap()
            hippyMap.pushInt("shareResult", 0)
            promise.resolve(hippyMap)
        }
    }

    /**
     * Resolves with shareResult 1 on any error from the share stream; the throwable is not passed
     * back to the caller.
     */
    class ShareErrorListener(promise: Promise) :
        Consumer<Throwable> {
        private val promise: Promise

        init {
            this.promise = promise
        }

        override fun accept(t: Throwable) {
            onError(t)
        }

        fun onError(throwable: Throwable) {
            val hippyMap = HippyMap()
            hippyMap.pushInt("shareResult", 1)
            promise.resolve(hippyMap)
        }
    }

    /**
     * Resolves with shareResult 2 when the share stream completes.
     */
    class ShareCompleteListener(promise: Promise) : Action {
        private val promise: Promise

        init {
            this.promise = promise
        }

        override fun run() {
            onCompleted()
        }

        fun onCompleted() {
            val hippyMap = HippyMap()
            hippyMap.pushInt("shareResult", 2)
            promise.resolve(hippyMap)
        }
    }
}
