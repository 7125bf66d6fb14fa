// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.api;

/** A message of text, image and one more part. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;

    public boolean checkArgs() {
        return (textObject == null || textObject.checkArgs())
                && (imageObject == null || imageObject.checkArgs())
                && (mediaObject == null || mediaObject.checkArgs())
                && (textObject != null || imageObject != null || mediaObject != null);
    }
}
