/*
 * Holds scoring inputs for one recording as public fields, and getLastLyricTime reads the final
 * entry of lyricTimes.
 */
package com.tencent.karaoke.recordsdk.media;

/**
 * 音频相关的评分信息
 */

public class KaraScoreInfo {
    public int[] singLines;
    public int[] lyricTimes;
    public byte[] noteBuffer;
    public boolean enableNewScoreType = false;
    public boolean enablePublicPitch = false;
    /**
     * Defaults to -1 until a caller sets it.
     */
    public int recordEndTime = -1;
    public String aiModleFilePath;

    @Override
    public String toString() {
        // Reports only whether each array is non-null, never its contents.
        return "KaraScoreInfo{" +
                "mNoteBuf is not null? " + (noteBuffer != null) +
                ", mLyricTimes is not null?" + (lyricTimes != null) +
                ", mSingLines is not null?" + (singLines != null) +
                ", mEnableNewScoreType=" + enableNewScoreType +
                ", mEnablePublicPitch=" + enablePublicPitch +
                ", mRecordEndTime=" + recordEndTime +
                ", mAiModleFilePath='" + aiModleFilePath + '\'' +
                '}';
    }

    /**
     * Returns the last element of lyricTimes, or 0 when the array is null or empty; for {0, 1500,
     * 3200} it returns 3200.
     */
    public int getLastLyricTime() {
        if (null != lyricTimes) {
            if (lyricTimes.length > 0) {
                return lyricTimes[lyricTimes.length - 1];
            }
        }
        return 0;
    }
}
