// Stand-in for the Weibo SDK (com.sina.weibo.sdk): plays the Weibo client's part for this app's share
// and sign-in code, written from the app's callers only.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            imageData = out.toByteArray();
        }
    }

    @Override
    public int getObjType() {
        return MEDIA_TYPE_IMAGE;
    }

    @Override
    public boolean checkArgs() {
        return imageData != null || (imagePath != null && !imagePath.isEmpty());
    }
}
