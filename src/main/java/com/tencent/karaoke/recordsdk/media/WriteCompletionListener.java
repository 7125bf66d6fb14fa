package com.tencent.karaoke.recordsdk.media;

/**
 * Told by a player that the data it was asked to write has been written.
 */
public interface WriteCompletionListener {
    void onWriteComplete();
}
