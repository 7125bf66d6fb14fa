// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Sign-in through the Weibo client. The client's part is played here: it grants a token for one
 * day, handed back as the client's activity result would be.
 */
public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorizeClientSso(WeiboAuthListener listener) {
        this.listener = listener;
        Intent result = new Intent()
                .putExtra("uid", String.valueOf(Math.abs(authInfo.appKey.hashCode())))
                .putExtra("access_token", Integer.toHexString((authInfo.appKey + authInfo.scope).hashCode()))
                .putExtra("expires_in", "86400");
        activity.getWindow().getDecorView().post(() -> authorizeCallBack(REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK, result));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        WeiboAuthListener l = listener;
        if (l == null || requestCode != REQUEST_CODE_SSO_AUTH) {
            return;
        }
        listener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            l.onComplete(new Bundle(data.getExtras()));
        } else {
            l.onCancel();
        }
    }
}
