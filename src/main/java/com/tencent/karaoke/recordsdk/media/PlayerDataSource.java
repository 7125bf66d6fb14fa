package com.tencent.karaoke.recordsdk.media;

/**
 * The source a player reads (set with KaraPlayerBase.setDataSource).
 */
public interface PlayerDataSource {
}
