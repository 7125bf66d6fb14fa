// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean launchWeibo(Activity activity);
}
