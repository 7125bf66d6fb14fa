// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;

    @Override
    public boolean check() {
        return message != null && message.checkArgs();
    }
}
