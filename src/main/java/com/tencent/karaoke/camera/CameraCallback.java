package com.tencent.karaoke.camera;

import androidx.annotation.ah;

/**
 * Reports camera errors and the preview size in use to the caller.
 */
public interface CameraCallback {
    void onError(@ah Exception e);

    void onPreviewSize(int width, int height);
}
