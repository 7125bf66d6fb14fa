/*
 * Extends the audio save settings with what a video save needs: source video path, song name and
 * id, video offset, rotation, extra strings and extra audio format fields. isInvalid rejects a
 * null object, a missing mix or effect config, isComplete still false, or any null or empty
 * required path or name. isProcessable adds one more rule, that the source and destination paths
 * must differ, and logs when they match. toString appends the video fields to those the base class
 * prints.
 */
package com.tencent.wesing.media;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtil;

public class VideoSaveInfo extends AudioSaveInfo {
    private static final String TAG = "VideoSaveInfo";

    // 原视频文件路径
    public String srcFilePath;

    // 歌名
    public String songName;
    // 歌曲ID
    public String lyricMid;

    // 视频偏移量
    public long videoOffset;

    // 视频旋转角度
    public int degree;

    public String extraInfo;

    public String extraValue;

    public boolean isMuted = false;

    public String localAudioPath;
    public int audioSampleRate;
    public int audioChannelCount;
    public int audioBitRate;
    public int tactDuration;
    public int fadeOutDuration;
    public boolean decodePcm;
    public long creationTime;


    public static boolean isInvalid(VideoSaveInfo info) {
        // isComplete starts false, so every new object counts as invalid until a caller sets it to
        // true; TextUtils.isEmpty catches both null and zero-length strings.
        return (null == info || null == info.mixConfig || !info.isComplete
                || TextUtils.isEmpty(info.srcFilePath) || TextUtils.isEmpty(info.dstFilePath) || TextUtils.isEmpty(info.songName)
                || TextUtils.isEmpty(info.lyricMid) || TextUtils.isEmpty(info.micPath) || TextUtils.isEmpty(info.obbPath)
                || info.aeConfig == null);
    }

    public static boolean isProcessable(VideoSaveInfo info) {
        if (isInvalid(info)) {
            return false;
        }

        // Paths are compared as exact strings, so two different spellings of the same file are not
        // caught here.
        if (info.srcFilePath.equals(info.dstFilePath)) {
            LogUtil.w(TAG, "info.srcFilePath.equals(info.dstFilePath)");
            return false;
        }

        return true;
    }

    public boolean isComplete;

    @Override
    public String toString() {
        return "VideoSaveInfo[aeConfig: " + aeConfig + ", mixConfig: " + mixConfig
                + ", micPath: " + micPath + ", obbPath: " + obbPath
                + ", startTime: " + startTime + ", endTime: " + endTime + ", isSegment: " + isSegment
                + ", dstFilePath: " + dstFilePath + ", srcFilePath: " + srcFilePath
                + ", songName: " + songName + ", lyricMid: " + lyricMid + ", videoOffset: " + videoOffset + ", degree: " + degree + "]";
    }
}
