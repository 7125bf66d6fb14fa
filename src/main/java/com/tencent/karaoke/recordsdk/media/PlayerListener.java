package com.tencent.karaoke.recordsdk.media;

/**
 * A listener registered on a player with AbstractKaraPlayer2.addListener.
 */
public interface PlayerListener {
}
