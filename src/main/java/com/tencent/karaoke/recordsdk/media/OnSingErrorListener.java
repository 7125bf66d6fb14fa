package com.tencent.karaoke.recordsdk.media;

/**
 * Told of an error while singing by its code. Called on the main thread.
 */
public interface OnSingErrorListener {
    void onError(int what);
}
