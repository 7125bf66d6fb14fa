/*
 * Carries the settings for one audio save job: effect and mix parameters, the paths of the source
 * vocal and accompaniment, a time range, the destination path, bitrate and output mode, plus
 * source and target audio formats. It has no logic of its own; callers fill the public fields and
 * read them back. toString prints only the first group of fields, so volumes, formats, mode and
 * fade times do not appear in logs built from it.
 */
package com.tencent.wesing.media;

import com.tencent.karaoke.audiobasesdk.MixConfig;
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectConfig;

public class AudioSaveInfo {
    //  混响控制参数
    public AudioEffectConfig aeConfig;

    // 混音控制参数
    public MixConfig mixConfig;
    public boolean isMixEnabled = false;

    // 原始人声文件路径
    public String micPath;
    // 原始伴奏文件路径
    public String obbPath;
    // 合成音轨起始时间
    public int startTime;
    // 合成音轨结束时间
    public int endTime;
    // 是否为分段合成
    public boolean isSegment;

    // 写入目标文件路径
    public String dstFilePath;

    /**
     * Defaults to 96000 bits per second, the same number as AudioConstants.DEFAULT_BITRATE.
     */
    public int bitrate = 96 * 1000;

    public enum MixMode {
        Mix,     //混音输出
        Separate,//独立音轨输出
        Dry
    }

    /**
     * Mix is used unless a caller picks Separate or Dry.
     */
    public MixMode mixMode = MixMode.Mix;

    public boolean isVideo;

    public String audioFilePath;

    public boolean isUseSoftEncode;
    public String mM4aPath;
    public float musicVolume;
    public float vocalVolume;
    public int duration;
    public int tactStartTime;
    public int tactEndTime;
    public int fadeOutStartTime;
    public int fadeOutEndTime;

    public int srcSampleRate;
    public int srcChannelCount;
    public int srcBitRate;
    public String srcMime;

    public int dstSampleRate;
    public int dstChannelCount;
    public int dstBitRate;

    @Override
    public String toString() {
        return "AudioSaveInfo[aeConfig: " + aeConfig + ", mixConfig: " + mixConfig
                + ", micPath: " + micPath + ", obbPath: " + obbPath
                + ", startTime: " + startTime + ", endTime: " + endTime + ", isSegment: " + isSegment
                + ", dstFilePath: " + dstFilePath + "]";
    }
}
