package com.tencent.karaoke.recordsdk.media;

/**
 * Where a player hands the frames it plays (set with KaraPlayerBase.setFrameSink).
 */
public interface FrameSink {
}
