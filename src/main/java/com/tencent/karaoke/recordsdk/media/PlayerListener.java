package com.tencent.karaoke.recordsdk.media;

/**
 * A listener registered on a player with KaraPlayerBase.addListener.
 */
public interface PlayerListener {
}
