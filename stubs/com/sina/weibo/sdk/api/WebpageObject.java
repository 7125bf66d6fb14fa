// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    @Override
    public int getObjType() {
        return MEDIA_TYPE_WEBPAGE;
    }
}
