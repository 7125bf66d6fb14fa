/*
 * Final class whose only member is a private log tag constant.
 */
package com.tencent.qqmusicbaby.hippy.bridge;

public final class WebApiHippyBridgeTag {
    private static final String TAG = "WebApiHippyBridge";
}
