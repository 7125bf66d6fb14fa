package com.tencent.karaoke.recordsdk.statistic;

/**
 * Told by a player how much it has written and when, for the playback statistics.
 */
public interface PlayStatisticListener {
    /**
     * Bytes counted into one statistic: five seconds of 44.1 kHz 16-bit stereo.
     */
    long UNIT_STATISTIC = 44100 * 2 * 2 * 5;

    void updatePlayInfo(long elapsedRealtime, long playSucceedLength);
}
