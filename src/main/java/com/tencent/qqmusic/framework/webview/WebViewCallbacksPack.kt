package com.tencent.qqmusic.framework.webview

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Joins a page's WebViewCallbacks into the WebView's client and chrome client. Hooks go to the
 * callbacks in the order they were registered; where a hook answers whether it took the event,
 * the first that takes it ends the round, and if none does the WebView's default applies.
 */
class WebViewCallbacksPack {

    private val callbacks = CopyOnWriteArrayList<WebViewCallbacks>()

    fun register(callback: WebViewCallbacks) {
        callbacks.addIfAbsent(callback)
    }

    fun bindWebView(webView: WebView) {
        webView.webViewClient = Client()
        webView.webChromeClient = ChromeClient()
    }

    /** Each callback clears what it holds; the pack is empty afterwards. */
    fun release() {
        callbacks.forEach { it.clear() }
        callbacks.clear()
    }

    private inner class Client : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            callbacks.any { it.shouldOverrideUrlLoading(view, url) }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            callbacks.forEach { it.onPageStarted(view, url, favicon) }
        }

        override fun onPageFinished(view: WebView, url: String) {
            callbacks.forEach { it.onPageFinished(view, url) }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            callbacks.forEach { it.onReceivedSslError(view, handler, error) }
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean =
            callbacks.any { it.onConsoleMessage(consoleMessage) }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean =
            callbacks.any { it.onJsAlert(view, url, message, result) }

        override fun onJsPrompt(
            view: WebView, url: String, message: String, defaultValue: String?, result: JsPromptResult
        ): Boolean = callbacks.any { it.onJsPrompt(view, url, message, defaultValue, result) }

        override fun onShowFileChooser(
            webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?
        ): Boolean = callbacks.any { it.onShowFileChooser(webView, filePathCallback, fileChooserParams) }

        /** The chooser hook of WebViews before Android 5. */
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
            callbacks.forEach { it.openFileChooser(uploadMsg, acceptType, capture) }
        }
    }
}
