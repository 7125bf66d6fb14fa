package com.tencent.midas.api;

import android.app.Activity;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Stand-in for the Midas pay SDK's H5 hooks (billing is not rebuilt): it sets nothing up, takes
 * no page alert as a pay command (h5PayHook answers -1, so the page's alert is shown as usual and
 * nothing is paid), and has nothing to release.
 */
public final class APMidasPayAPI {

    private APMidasPayAPI() {
    }

    public static void h5PayInit(Activity activity, WebView webView) {
    }

    public static int h5PayHook(Activity activity, WebView webView, String url, String message, JsResult result) {
        return -1;
    }

    public static void H5Release() {
    }
}
