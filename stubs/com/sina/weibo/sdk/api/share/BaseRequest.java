// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.api.share;

/** A request to the Weibo client. */
public abstract class BaseRequest {
    public String transaction;

    public abstract boolean check();
}
