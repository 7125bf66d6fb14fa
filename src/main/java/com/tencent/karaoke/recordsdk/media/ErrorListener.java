package com.tencent.karaoke.recordsdk.media;

/**
 * Told of a playback error by its code.
 */
public interface ErrorListener {
    void onError(int what);
}
