/*
 * Hooks the Midas H5 payment SDK into a WebView's callbacks. After each page finishes loading, it
 * initialises the SDK for that page. It sends three app URL schemes to the system instead of the
 * WebView. It lets the SDK take JavaScript alerts first. It releases the SDK when the callbacks
 * are cleared.
 */
package com.tencent.qqmusic.framework.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JsResult
import android.webkit.WebView
import com.tencent.blackkey.component.logging.Logger
import com.tencent.midas.api.APMidasPayAPI
import com.tencent.qqmusic.framework.utils.getActivity

class MidasWebViewCallbacks(val host: WebView) : WebViewCallbacks(host) {
    private val TAG = "MidasWebViewCallbacks"
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        Logger.i(TAG, "[onPageFinished] APMidasPayAPI.h5PayInit, url: $url")
        // The safe cast yields null when the view's context does not resolve to an Activity, and
        // that null is passed to the SDK as is.
        val activity = view.getActivity() as? Activity
        APMidasPayAPI.h5PayInit(activity, view)
    }

    /**
     * 返回true代表我们的APP接管了这个协议,不会继续寻找需要的响应的APP,
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Logger.i(TAG, "[shouldOverrideUrlLoading] url: $url")
        // Only these three scheme prefixes are opened as an ACTION_VIEW intent; every other URL
        // returns false so the WebView loads it normally.
        if (url.startsWith("mqqapi://") ||
            url.startsWith("weixin://") ||
            url.startsWith("sms://")
        ) {
            // If the context is null nothing is launched, yet true is still returned, so the
            // WebView never loads the URL.
            view.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        }

        return false
    }

    override fun onJsAlert(webView: WebView, url: String, message: String, jsResult: JsResult): Boolean {
        val activity = webView.getActivity() as? Activity

        // A result of 0 is treated as handled by the SDK: the alert is cancelled and true
        // suppresses the default dialog; any other value falls through to the base handler.
        if (APMidasPayAPI.h5PayHook(
                activity, webView,
                url, message, jsResult
            ) == 0
        ) {
            Logger.i(TAG, "[onJsAlert] APMidasPayAPI.h5PayHook == 0 url: $url, message: $message")
            jsResult.cancel()
            return true
        }
        return super.onJsAlert(webView, url, message, jsResult)
    }

    override fun clear() {
        Logger.i(TAG, "[clear] APMidasPayAPI.H5Release")
        // The SDK is released before the base cleanup in super.clear() runs.
        APMidasPayAPI.H5Release()
        super.clear()
    }
}
