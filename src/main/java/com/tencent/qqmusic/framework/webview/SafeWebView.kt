package com.tencent.qqmusic.framework.webview

import android.content.Context
import android.net.http.SslError
import android.util.AttributeSet
import android.webkit.SslErrorHandler
import android.webkit.WebView

/**
 * The app's WebView (activity_webview's swv_content): pages run their JavaScript (the scheme-jump
 * and pay hooks talk to it) and keep DOM storage. Its own handling of the page is
 * innerWebViewCallbacks, which a page registers first in its WebViewCallbacksPack.
 */
class SafeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /** A page whose certificate fails is not loaded, as the WebView does without a client. */
    val innerWebViewCallbacks: WebViewCallbacks = object : WebViewCallbacks(this) {
        override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
            sslErrorHandler?.cancel()
        }
    }

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
