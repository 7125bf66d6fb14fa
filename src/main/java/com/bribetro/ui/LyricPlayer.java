/*
 * Contract for a playback-driven lyric display: start and stop it, feed positions, supply lyrics,
 * set colors.
 */
package com.bribetro.ui;

import com.bribetro.lyric.Lyric;

public interface LyricPlayer {
    void start();
    void updateProgress(long newTime);
    void updateProgressScaled(long newTime, float scale);
    void stop();
    void setLyric(Lyric... lyrics);
    void setColor(int color);
    void setHColor(int hColor);
    void setTRColor(int trColor);
}
