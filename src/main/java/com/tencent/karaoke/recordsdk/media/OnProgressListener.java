package com.tencent.karaoke.recordsdk.media;

/**
 * Progress of a sing or a playback in milliseconds, and its end. Called on the main thread.
 */
public interface OnProgressListener {
    void onProgressUpdate(int now, int duration);

    void onComplete();
}
