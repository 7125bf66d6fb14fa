package com.tencent.mtt.hippy.adapter.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the Hippy SDK's image holder (the Hippy engine is not available here): an image
 * given as a source string, a bitmap or encoded bytes.
 */
public class HippyDrawable {

    private String source;
    private Bitmap bitmap;

    public void setData(String source) {
        this.source = source;
    }

    public void setData(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setData(byte[] bytes) {
        bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public String getSource() {
        return source;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
