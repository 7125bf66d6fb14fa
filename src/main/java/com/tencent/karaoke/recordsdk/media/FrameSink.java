package com.tencent.karaoke.recordsdk.media;

/**
 * Where a player hands the frames it plays (set with AbstractKaraPlayer2.setFrameSink).
 */
public interface FrameSink {
}
