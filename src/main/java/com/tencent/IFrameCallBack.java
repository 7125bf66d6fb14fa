package com.tencent;

import android.graphics.Bitmap;

/**
 * Receives the frames of an orderly decode; isDecodeEnd is true for the last one.
 * @hide
 */
public interface IFrameCallBack {
    void onFrameDecoded(Bitmap frame, int index, boolean isDecodeEnd);
}
