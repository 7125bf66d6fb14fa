/*
 * Shows a full-screen web page whose address comes from the URL_EXTRA intent extra. Back presses
 * walk the WebView history before closing the activity. Handlers for file choosing, scheme jumps
 * and Midas calls are collected in one WebViewCallbacksPack, which is bound to the SafeWebView and
 * released in onDestroy. File picks go through SysPickImagePlugin: each onActivityResult is
 * forwarded to the registered listeners, and the picked Uri, or null on error, goes back to the
 * WebView callback that asked for it.
 */
package com.tencent.qqmusicbaby.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.framework.utils.NotchScreenAdapter
import com.tencent.qqmusic.framework.utils.PhoneInfoUtil
import com.tencent.qqmusic.framework.webview.MidasWebViewCallbacks
import com.tencent.qqmusic.framework.webview.SafeWebView
import com.tencent.qqmusic.framework.webview.WebViewCallbacks
import com.tencent.qqmusic.framework.webview.WebViewCallbacksPack
import com.tencent.qqmusicbaby.R
import com.tencent.qqmusicbaby.base.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class WebViewActivity : BaseActivity() {
    companion object {
        private const val TAG = "WebViewActivity"
    }

    interface ActivityResultListener {
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    }

    /**
     * Each result reaching onActivityResult is passed to every listener in insertion order.
     * initView adds only sysPickImagePlugin.
     */
    private val activityResultListeners = mutableListOf<ActivityResultListener>()
    private lateinit var webView: SafeWebView
    /**
     * A single picker is shared by the activity-result list and SysPickImageCallback, so pick
     * requests and activity results reach the same object.
     */
    private val sysPickImagePlugin = SysPickImagePlugin()

    private val webviewCallback = WebViewCallbacksPack()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)
        setPageName("webView")

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        webView = findViewById(R.id.swv_content)

        // Callbacks are registered and bound here, before the loadUrl below, so the first page
        // load already passes through them.
        initView()

        // Without the extra, only an error is logged and no page is loaded.
        if (!intent.hasExtra(UrlExtraConstants.URL_EXTRA)) {
            Logger.error(TAG, "no URL_EXTRA, just finish activity")
        } else {
            val url = intent.getStringExtra(UrlExtraConstants.URL_EXTRA)
            Logger.info(TAG, "url=$url")
            webView.loadUrl(url)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (activityResultListeners.isNotEmpty()) {
            for (listener in activityResultListeners) {
                listener.onActivityResult(this, requestCode, resultCode, data)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webviewCallback.release()
    }

    private fun initView() {

        webviewCallback.run {
            register(webView.innerWebViewCallbacks) // 注册内核WebView的callback

            register(SysPickImageCallback(webView)) // 注册文件选择接口的处理

            register(SchemeJumpPlugin(webView)) // 注册Scheme跳转的处理

            register(MidasWebViewCallbacks(webView)) // 注册Midas接口的处理

            bindWebView(webView) // 最后再注册webView
        }

        // 需要处理requestCode的都要注册在这个专用列表中
        activityResultListeners += sysPickImagePlugin

        // On Lollipop and above the window draws behind a transparent status bar. A transparent
        // spacer as tall as the status bar is inserted at index 0 of swv_layout to keep the
        // content below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT

                // Posted to the decor view's queue, so it runs on a later main-thread pass after
                // these window settings are applied.
                decorView.post { PhoneInfoUtil.reverseStatusBarColor(this@WebViewActivity, true) }
            }

            val height = NotchScreenAdapter.getStatusBarHeight()
            val statusBarView = View(this)
            statusBarView.setBackgroundColor(Color.TRANSPARENT)
            val lps = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            findViewById<LinearLayout>(R.id.swv_layout).addView(statusBarView, 0, lps)
        }
    }

    /**
     * The activity closes only when the WebView has no earlier page to return to.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }

    /**
     * This is an inner class so it can reach sysPickImagePlugin and pass the activity to
     * pickImage.
     */
    inner class SysPickImageCallback(host: WebView) :
            WebViewCallbacks(host) {

        val host: WebView = host

        private val disposed = CompositeDisposable()

        /**
         * openFileChooser fills uploadMsgCallback and onShowFileChooser fills fileChooserCallback,
         * and dispatchUri delivers to whichever is non-null.
         */
        private var uploadMsgCallback: ValueCallback<Uri>? = null
        private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

        override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?,
                capture: String?
        ) {
            Logger.debug("WebViewCallbacks", "[openFileChooser] uploadMsg: $uploadMsg")
            uploadMsgCallback = uploadMsg
            requestFilePick()
        }

        override fun onShowFileChooser(
                webView: WebView?,
                valueCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            Logger.debug("WebViewCallbacks", "[onShowFileChooser] valueCallback: $valueCallback")
            fileChooserCallback = valueCallback
            requestFilePick()
            // Returning true tells the WebView that the result will be delivered later through
            // valueCallback.
            return true
        }

        /**
         * Disposes all pending pick subscriptions. A disposed CompositeDisposable also disposes
         * anything added to it later, so a pick started after clear delivers nothing.
         */
        override fun clear() {
            if (!disposed.isDisposed) {
                disposed.dispose()
            }
        }

        /**
         * The array overload gets the single Uri wrapped, so one picked image becomes a
         * one-element array.
         */
        private fun dispatchUri(uri: Uri) {
            uploadMsgCallback?.onReceiveValue(uri)
            fileChooserCallback?.onReceiveValue(arrayOf(uri))
        }

        /**
         * Each call starts a new pick and adds its subscription to disposed. Results are observed
         * on the main thread, so the WebView callbacks run there.
         */
        private fun requestFilePick() {
            disposed.add(
                    sysPickImagePlugin.pickImage(this@WebViewActivity)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ uri: Uri ->
                                Logger.debug("WebViewCallbacks", "[handle] onReceiveValue,Uri: $uri")
                                dispatchUri(uri)
                            }, { throwable: Throwable ->
                                Logger.info("WebViewCallbacks", "[sysPickImage] ex", throwable)
                                // On failure both stored callbacks receive null, which tells the
                                // WebView that no file was chosen.
                                uploadMsgCallback?.onReceiveValue(null)
                                fileChooserCallback?.onReceiveValue(null)
                            })
            )
        }

    }
}
