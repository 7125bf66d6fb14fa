/*
 * A first launch and a relaunch with a new intent both go through handle. handle has WXAPI parse
 * the intent and call back into this handler, then closes the screen right away. The screen
 * therefore shows nothing of its own.
 */
package com.tencent.qqmusicbaby.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.blackkey.backend.adapters.SnsApiManager
import com.tencent.blackkey.backend.adapters.wx.WXAPI
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.qqmusic.framework.MusicContext

/**
 * Where WeChat answers the app (the package's wxapi.WXEntryActivity): a sign-in's answer goes to
 * the login waiting in WXAPI, a share's to its share; then the screen closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * This is looked up on every access instead of being cached, so each use goes through the
     * current MusicContext's SnsApiManager.
     */
    private val wxApi: WXAPI
        get() = (MusicContext.get() as IModularContext).getManager(SnsApiManager::class.java).wxApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent is stored so that getIntent() returns the latest one.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        wxApi.handleIntent(intent, this)
        finish()
    }

    /**
     * Requests that WeChat sends to the app are ignored.
     */
    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        Logger.i(TAG, "[onResp] type=%s errCode=%d", resp.javaClass.simpleName, resp.errCode)
        // Response types other than these two are only logged.
        when (resp) {
            is SendAuth.Resp -> wxApi.onLoginFromWX(resp)
            is SendMessageToWX.Resp -> wxApi.onGetMsgResp(resp)
        }
    }

    companion object {
        private const val TAG = "WXEntryActivity"
    }
}
