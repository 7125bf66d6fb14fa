package com.tencent.karaoke.recordsdk.media;

/**
 * The source a player reads (set with AbstractKaraPlayer2.setDataSource).
 */
public interface PlayerDataSource {
}
