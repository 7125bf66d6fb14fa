// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** One part of a Weibo message. */
public abstract class BaseMediaObject {
    public static final int MEDIA_TYPE_TEXT = 1;
    public static final int MEDIA_TYPE_IMAGE = 2;
    public static final int MEDIA_TYPE_MUSIC = 3;
    public static final int MEDIA_TYPE_WEBPAGE = 5;

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            thumbData = out.toByteArray();
        }
    }

    public abstract int getObjType();

    public boolean checkArgs() {
        return actionUrl != null && !actionUrl.isEmpty();
    }
}
