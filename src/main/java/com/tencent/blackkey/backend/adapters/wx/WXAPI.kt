/*
 * Wraps the WeChat open SDK: it registers the app on construction and forwards install checks,
 * intents and responses. Each share request gets a unique transaction, so its response can be
 * routed back to the matching callback. Login keeps one pending callback at a time, and the
 * response clears it.
 */
package com.tencent.blackkey.backend.adapters.wx

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.HashMap
import java.util.UUID

class WXAPI(context: Context, val appId: String) {

    var wxapi: IWXAPI? = null
        private set

    init {
        wxapi = WXAPIFactory.createWXAPI(context, appId, false)
        // A null API or a failed registration both count as failure, so construction throws rather
        // than leaving a half-built wrapper.
        val registered = wxapi?.registerApp(appId) ?: false
        if (!registered) {
            throw RuntimeException("init wx fail")
        }
    }

    fun canWXLogin(): Boolean = isWXInstall() && isWXSupport()

    fun isWXInstall(): Boolean = wxapi?.isWXAppInstalled ?: false

    fun isWXSupport(): Boolean = wxapi?.isWXAppSupportAPI ?: false

    fun getSupperApi(): Int = wxapi?.wxAppSupportAPI ?: 0

    fun sendResp(baseResp: BaseResp) {
        wxapi?.sendResp(baseResp)
    }

    fun handleIntent(intent: Intent, iwxapiEventHandler: IWXAPIEventHandler) {
        wxapi?.handleIntent(intent, iwxapiEventHandler)
    }

    // Pending share callbacks, keyed by request transaction
    private val messageCallbacks = HashMap<String, (SendMessageToWX.Resp) -> Unit>()

    fun sendReq(req: SendMessageToWX.Req, callback: (SendMessageToWX.Resp) -> Unit) {
        req.transaction = buildTransaction(req.transaction)
        wxapi?.sendReq(req)
        // The callback is keyed by the prefixed transaction, which onGetMsgResp uses to find it
        // when the response arrives.
        messageCallbacks[req.transaction] = callback
    }

    fun onGetMsgResp(resp: SendMessageToWX.Resp) {
        resp.transaction
        // Because remove takes the entry out, each callback fires at most once; unknown or
        // repeated transactions do nothing.
        val callback = messageCallbacks.remove(resp.transaction)
        callback?.invoke(resp)
    }

    private var loginCallback: ((SendAuth.Resp) -> Unit)? = null

    fun login(status: String, callback: (SendAuth.Resp) -> Unit) {
        val req = SendAuth.Req()
        req.state = status
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_contact,snsapi_snsevent"
        wxapi?.sendReq(req)
        // A newer login replaces any pending callback, so only the latest caller receives the
        // response.
        loginCallback = callback
    }

    fun onLoginFromWX(resp: SendAuth.Resp) {
        loginCallback?.let {
            it.invoke(resp)
            loginCallback = null
        }
    }

    fun openWx() {
        wxapi?.openWXApp()
    }

    /**
     * The prefix is followed by a random UUID, so "img" becomes "img" plus the UUID; a null type
     * gives just the UUID.
     */
    private fun buildTransaction(type: String?): String =
            (type ?: "") + UUID.randomUUID().toString()
}
