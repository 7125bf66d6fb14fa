package com.tencent.karaoke.recordsdk.media;

/**
 * What a karaoke player offers beside its base class: resuming with the write listeners, raw
 * writes, the play mode and the equalizer.
 */
public interface KaraPlayer {
    void resumeData(WriteCompletionListener writeCompletionListener, int time);

    void resumeBlock(BlockCountDownLatchListener blockCountDownLatchListener,
                     WriteCompletionListener writeCompletionListener, int timeOut);

    void write(byte[] buffer, int offsetInBytes, int sizeInBytes);

    void setMode(int mode);

    void setEqualizer(int frame, int device, int value);
}
