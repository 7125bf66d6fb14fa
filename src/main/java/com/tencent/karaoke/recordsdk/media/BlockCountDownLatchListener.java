package com.tencent.karaoke.recordsdk.media;

/**
 * Released by a player once the block it was asked to write has been handed on.
 */
public interface BlockCountDownLatchListener {
    void countDown();
}
