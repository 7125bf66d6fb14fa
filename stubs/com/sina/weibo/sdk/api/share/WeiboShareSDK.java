// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Makes the share API. The Weibo client's part is played here: a complete request is answered
 * ERR_OK, another ERR_FAIL, by starting the app's activity for ACTION_SDK_REQ_ACTIVITY with the
 * result extras, as the client returns to it.
 */
public final class WeiboShareSDK {

    private static final int SUPPORT_API = 10351;
    /** The action of the app's activity that takes the client's answer. */
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey, boolean needDownloadClient) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = appKey != null && !appKey.isEmpty();
                return registered;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return SUPPORT_API;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                if (!registered) {
                    return false;
                }
                boolean ok = request.check();
                Bundle result = new Bundle();
                result.putInt(SendMessageToWeiboResponse.KEY_ERR_CODE, ok ? WBConstants.ErrorCode.ERR_OK : WBConstants.ErrorCode.ERR_FAIL);
                result.putString(SendMessageToWeiboResponse.KEY_ERR_MSG, ok ? null : "message incomplete");
                result.putString(SendMessageToWeiboResponse.KEY_TRANSACTION, request.transaction);
                activity.startActivity(new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(activity.getPackageName())
                        .putExtras(result).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                return true;
            }

            @Override
            public boolean launchWeibo(Activity activity) {
                return registered;
            }
        };
    }
}
