// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

/** The Weibo client's answer to a share, read from its result extras. */
public class SendMessageToWeiboResponse {
    public static final String KEY_ERR_CODE = "_weibo_resp_errcode";
    public static final String KEY_ERR_MSG = "_weibo_resp_errstr";
    public static final String KEY_TRANSACTION = "_weibo_transaction";

    public int errCode;
    public String errMsg;
    public String transaction;

    public SendMessageToWeiboResponse(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errMsg = bundle.getString(KEY_ERR_MSG);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
