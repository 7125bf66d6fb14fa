/*
 * Turns a ShareRequest into a share on WeChat, QQ or Weibo and reports the outcome as a Maybe.
 * share first loads and processes the thumbnail on the io scheduler, then send picks the platform
 * by destination. WeChat gets a SendMessageToWX request from buildWxRequest, QQ a Bundle of texts
 * and links, and Weibo a WeiboShareData with the share call that fits the content type. WeChat and
 * Weibo answers map to success with a Response, an empty completion on cancel, or an error, while
 * QQ's Maybe is only mapped to a Response. SnsApiManager is read through the context stored in
 * onCreate, so onCreate must run before any share.
 */
package com.tencent.blackkey.backend.frameworks.share

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.tencent.blackkey.backend.adapters.SnsApiManager
import com.tencent.blackkey.backend.frameworks.share.adapters.weibo.WeiboShareData
import com.tencent.blackkey.backend.frameworks.share.adapters.weibo.WeiboShareManager
import com.tencent.blackkey.backend.frameworks.share.entity.ShareDestination
import com.tencent.blackkey.backend.frameworks.share.exception.ClientNotInstalledException
import com.tencent.blackkey.common.frameworks.moduler.IManager
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import java.net.URL

/**
 * Sends a share to its destination through that platform's adapter (WeChat, QQ, Weibo). The Maybe
 * gives the platform's answer, completes empty when the user cancels, and fails when the platform
 * refuses or is missing.
 */
class ShareHub : IManager {

    /** A platform's answer to a sent share. */
    class Response(val destination: ShareDestination, val result: Any?)

    /**
     * Reading this before onCreate has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var context: IModularContext

    override fun onCreate(context: IModularContext) {
        this.context = context
    }

    override fun onDestroy(context: IModularContext) {
    }

    /**
     * The thumbnail comes wrapped in an Optional, so a missing thumbnail still reaches send
     * instead of completing the Maybe empty and skipping the share.
     */
    fun share(activity: Activity, request: ShareRequest, args: Bundle?): Maybe<Response> =
        loadThumbnail(request)
            .subscribeOn(Schedulers.io())
            .flatMap { thumb -> send(activity, request, thumb.orElse(null), args) }

    private fun send(activity: Activity, request: ShareRequest, thumb: Bitmap?, args: Bundle?): Maybe<Response> {
        val sns = context.getManager(SnsApiManager::class.java)
        return when (request.destination) {
            ShareDestination.WechatFriend, ShareDestination.WechatMoment -> {
                // A missing WeChat client fails at once with ClientNotInstalledException, before
                // any request is built.
                if (!sns.wxApi.isWXInstall()) {
                    return Maybe.error(ClientNotInstalledException("WeChat is not installed", request.destination))
                }
                Maybe.create<Response> { emitter ->
                    sns.wxApi.sendReq(buildWxRequest(request, thumb)) { resp ->
                        when (resp.errCode) {
                            BaseResp.ErrCode.ERR_OK -> emitter.onSuccess(Response(request.destination, resp))
                            BaseResp.ErrCode.ERR_USER_CANCEL -> emitter.onComplete()
                            else -> emitter.onError(RuntimeException("WeChat share failed(${resp.errCode}): ${resp.errStr}"))
                        }
                    }
                }
            }
            ShareDestination.QQFriend, ShareDestination.QQZone -> {
                // The caller's args are copied first, so the request's values override same-named
                // keys while the caller's Bundle stays as it was.
                val bundle = Bundle(args ?: Bundle()).apply {
                    putString("title", request.title)
                    putString("summary", request.description)
                    putString("targetUrl", request.webPageUrl)
                    // QQ gets the thumbnail source string itself, a path or url, not the bitmap
                    // loaded by share.
                    putString("imageUrl", request.thumbnail)
                    request.streamingUrl?.let { putString("audio_url", it) }
                }
                val share = if (request.destination == ShareDestination.QQFriend) {
                    sns.qqApi.shareToQQ(activity, bundle)
                } else {
                    sns.qqApi.shareToQzone(activity, bundle)
                }
                share.map { Response(request.destination, it) }
            }
            ShareDestination.Weibo -> {
                val weibo = WeiboShareManager.getInstance()
                // Support is checked before the Maybe is created, so an unsupported device fails
                // immediately.
                if (!weibo.isSupported(activity)) {
                    return Maybe.error(ClientNotInstalledException("Weibo is not available", request.destination))
                }
                Maybe.create<Response> { emitter ->
                    val data = WeiboShareData(request.title, request.description, request.content,
                        request.webPageUrl, request.streamingUrl, thumb)
                    // Success carries no platform result, cancel completes empty, and a failed
                    // preparation is reported as a missing client.
                    val callback = object : WeiboShareManager.ShareResultCallback {
                        override fun onShareSuccess() = emitter.onSuccess(Response(request.destination, null))
                        override fun onShareCancel() = emitter.onComplete()
                        override fun onShareFailed(ex: Throwable) = emitter.onError(ex)
                        override fun onPrepareFailed() =
                            emitter.onError(ClientNotInstalledException("Weibo is not ready", request.destination))
                    }
                    when (request.contentType) {
                        ContentType.Music -> weibo.shareMusic(activity, data, callback)
                        ContentType.WebPage -> weibo.shareWebPage(activity, data, callback)
                        // Text shares pass the content, page link and thumbnail to their own call
                        // instead of using WeiboShareData.
                        ContentType.Text -> weibo.shareTextWithUrl(activity, request.content, "", request.webPageUrl, thumb, callback)
                    }
                }
            }
        }
    }

    private fun buildWxRequest(request: ShareRequest, thumb: Bitmap?): SendMessageToWX.Req {
        val media = when (request.contentType) {
            ContentType.WebPage -> WXWebpageObject(request.webPageUrl)
            // Music links the page as musicUrl and the stream as musicDataUrl.
            ContentType.Music -> WXMusicObject().apply {
                musicUrl = request.webPageUrl
                musicDataUrl = request.streamingUrl
            }
            ContentType.Text -> WXTextObject(request.content)
        }
        val message = WXMediaMessage(media).apply {
            title = request.title
            description = request.description
            thumb?.let { setThumbImage(it) }
        }
        return SendMessageToWX.Req().apply {
            this.message = message
            // Only the two WeChat destinations reach here: WechatMoment posts to the timeline and
            // WechatFriend goes to a chat.
            scene = if (request.destination == ShareDestination.WechatMoment) {
                SendMessageToWX.Req.WXSceneTimeline
            } else {
                SendMessageToWX.Req.WXSceneSession
            }
            transaction = request.contentType.name
        }
    }

    /** The request's thumbnail from its file or url, as the requester processes it; none on failure. */
    private fun loadThumbnail(request: ShareRequest): Maybe<java.util.Optional<Bitmap>> = Maybe.fromCallable {
        val source = request.thumbnail
        val bitmap = try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                URL(source).openStream().use { BitmapFactory.decodeStream(it) }
            } else if (source.isNotEmpty()) {
                BitmapFactory.decodeFile(source)
            } else {
                null
            }
        } catch (e: Exception) {
            // Any network or file failure is logged and treated as no thumbnail, so the share
            // still goes on.
            Logger.w(TAG, "[loadThumbnail] failed: $source", e)
            null
        }
        // processThumbnail runs only on a decoded bitmap; when the decoder returns null, it is
        // skipped and the Optional is empty.
        java.util.Optional.ofNullable(bitmap?.let { request.processThumbnail(it) })
    }

    companion object {
        private const val TAG = "ShareHub"
    }
}
