// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): plays WeChat's part for this app's
// sign-in and share code, written from the app's callers only.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean sendResp(BaseResp resp);

    /** Hands WeChat's answer in the intent (to the app's wxapi.WXEntryActivity) to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean openWXApp();
}
