// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): plays WeChat's part for this app's
// sign-in and share code, written from the app's callers only.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
