/*
 * Receives camera errors, possibly without an exception, and the chosen preview size.
 */
package com.tencent.karaoke.camera;

import androidx.annotation.Nullable;

public interface CameraCallback {
    void onError(@Nullable Exception e);

    void onPreviewSize(int width, int height);
}
