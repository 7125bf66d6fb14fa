package com.tencent.karaoke.recordsdk.media;

/**
 * Told when a seek has been carried out.
 */
public interface SeekCallback {
    void onSeekComplete();
}
