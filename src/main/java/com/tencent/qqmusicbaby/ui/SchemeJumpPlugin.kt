/*
 * Watches strings leaving a hosted WebView (loaded URLs, console messages, JS prompt messages).
 * Any that starts with the qqmusicbaby method prefix is parsed as a Uri and posted on the event
 * bus as a DispatchSchemaEvent. A null string goes to the base class.
 */
package com.tencent.qqmusicbaby.ui

import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.WebView
import com.tencent.qqmusic.framework.utils.EventBusUtil
import com.tencent.qqmusic.framework.webview.WebViewCallbacks

class SchemeJumpPlugin(host: WebView) : WebViewCallbacks(host) {
    val host: WebView = host

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A non-null url never reaches super; a non-matching one returns false, so the WebView
        // loads it itself.
        return url?.let { jump(it) } ?: super.shouldOverrideUrlLoading(view, url)
    }

    override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
        // Any non-null console message is consumed, even one that jump rejects.
        return message?.message()?.let {
            jump(it)
            true
        } ?: super.onConsoleMessage(message)
    }

    override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
    ): Boolean {
        return message?.takeIf { jump(it) }?.let {
            result?.confirm()
            true
        } ?: super.onJsPrompt(view, url, message, defaultValue, result)
    }

    private fun jump(url: String): Boolean {
        if (!url.startsWith("qqmusicbaby://qq.com/ns/method")) {
            return false
        }
        val uri = Uri.parse(url)

        EventBusUtil.postSafely(DispatchThirdActivity.DispatchSchemaEvent(uri))

        return true
    }
}
