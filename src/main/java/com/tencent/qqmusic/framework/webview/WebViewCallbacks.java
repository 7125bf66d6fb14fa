/*
 * Abstract base for WebView client and chrome callbacks. Each hook has an empty body or returns
 * null or false, so a subclass overrides only the callbacks it needs. The WebView is held through
 * a WeakReference, so these callbacks do not keep it alive once nothing else references it. After
 * that, getWebView returns null, and every caller must check for it.
 */
package com.tencent.qqmusic.framework.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public abstract class WebViewCallbacks {

    public static final String TAG = "WebViewCallbacks";

    private WeakReference<WebView> webViewRef;

    public WebViewCallbacks(WebView webView) {
        this.webViewRef = new WeakReference<WebView>(webView);
    }

    /**
     * Returns null once the WebView has been garbage collected.
     */
    public WebView getWebView() {
        WebView webView = webViewRef.get();
        if (webView == null) {
            return null;
        }
        return webView;
    }

    /**
     * {@link WebViewClient}的回调方法
     *
     * @param webView {@link WebView}
     * @param request {@link WebResourceRequest}
     */
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Null lets the WebView fetch the resource itself; a non-null response would be served in
        // its place.
        return null;
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public void onHideCustomView() {
    }

    public void onCustomViewHidden() {
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public void onShowCustomView(View view, int i, WebChromeClient.CustomViewCallback customViewCallback) {
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // False selects the WebView's default handling, which means valueCallback is not invoked
        // from here.
        return false;
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // False lets the WebView apply its default handling of console messages.
        return false;
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public void onProgressChanged(WebView webView, int newProgress) {
    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                   SslError sslError) {
    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public void onReceivedError(WebView webView, WebResourceRequest request,
                                WebResourceError error) {

    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public void onReceivedHttpError(WebView webview, WebResourceRequest request,
                                    WebResourceResponse errorResponse) {

    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    /**
     * Releases what the callbacks hold when their page goes away.
     */
    public void clear() {
    }

    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // False lets the WebView show its default alert. A true return would require the override
        // to confirm or cancel the JsResult itself.
        return false;
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public void onReceivedTitle(WebView webView, String title) {
    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public void onPageFinished(WebView webView, String url) {
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        // Same contract as onJsAlert: false keeps the default prompt, and true means the override
        // must complete the JsPromptResult.
        return false;
    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // False lets the WebView load the URL itself; true would stop this WebView from loading
        // it.
        return false;
    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // This is the URL-only variant of the hook above. Null again means the request proceeds
        // normally.
        return null;
    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
    }

    /**
     * {@link WebChromeClient}的回调方法
     */
    public View getVideoLoadingProgressView() {
        // Null leaves the WebView's default video loading view in place.
        return null;
    }

    /**
     * {@link WebViewClient}的回调方法
     */
    public void onLoadResource(WebView webView, String url) {
    }


}
