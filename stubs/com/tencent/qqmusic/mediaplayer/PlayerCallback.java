// Stand-in for the vendor audio engine's player callback (com.tencent.qqmusic.mediaplayer).
package com.tencent.qqmusic.mediaplayer;

/**
 * What an {@link AudioPlayer} reports, each on the player's own thread.
 */
public interface PlayerCallback {

    void onPrepared(AudioPlayer player);

    void onStateChanged(AudioPlayer player, int state);

    void onCompletion(AudioPlayer player);

    void onError(AudioPlayer player, int what, int extra, Throwable cause);
}
