/*
 * Extends the audio settings with video encoder settings: frame size and rate, crf, keyframe
 * interval, preset, level, flags and profile name. Each apply…Preset method overwrites only some
 * of these fields. toFfmpegConfig copies the video fields, as they stand when it is called, into a
 * new EncodeParam, so any preset must be applied before that call.
 */
package com.tencent.wesing.media.codec;

import com.tencent.wesing.h264ffmpeg.EncodeParam;

/**
 VideoEncodeProfile 视频初始化配置
 */

public class VideoEncodeProfile extends AudioEncodeProfile {
    /**
     * Appears only in toString; toFfmpegConfig does not copy it.
     */
    public boolean sync;

    public int videoWidth;
    public int videoHeight;
    public int videoFrameRate;
    public int bFrameCount = 0;

    public int crf = 23;
    public int gopSize = 10;
    public int preset = 5;
    public int level = 41;
    public int encoderFlags = 0;

    public String profile = ProfileName.BASELINE;

    public void applyBalancedPreset() {
        crf = 16;
        gopSize = 50;
        preset = 3;
        level = 41;
    }

    /**
     * Leaves preset and level untouched, so they keep whatever an earlier call set, for example
     * preset 0 after applyUltraFastPreset.
     */
    public void applyFastPreset() {
        gopSize = 30;
        crf = 19;
    }

    public void applyUltraFastPreset() {
        crf = 12;
        gopSize = 1;
        preset = 0;
    }

    public void applyMediumPreset() {
        crf = 12;
        gopSize = 40;
        preset = 3;
        level = 41;
    }

    public void applyLowPreset() {
        crf = 9;
        gopSize = 30;
    }

    public void applyRealtimePreset() {
        crf = 9;
        gopSize = 1;
        preset = 6;
    }

    /**
     * Channel count, sample rate, bitrate, start, end and sync are not carried over; only the
     * video encoder settings are copied.
     */
    public EncodeParam toFfmpegConfig() {
        EncodeParam config = new EncodeParam();

        config.width = videoWidth;
        config.height = videoHeight;
        config.frameRate = videoFrameRate;
        config.bFrameCount = bFrameCount;
        config.crf = crf;
        config.gopSize = gopSize;
        config.preset = preset;
        config.level = level;
        config.encoderFlags = encoderFlags;
        config.profile = profile;

        return config;
    }

    @Override
    public String toString() {
            return "AudioEncodeProfile[" +
                    "audioNumChannels" + numChannels +
                    ", audioSampleRate: " + sampleRate +
                    ", audioBitRate: " + bitRate +
                    ", sync: " + sync +
                    ", videoWidth: " + videoWidth +
                    ", videoHeight: " + videoHeight +
                    ", videoFrameRate: " + videoFrameRate +
                    ", crf: " + crf +
                    ", gop: " + gopSize +
                    ", preset: " + preset +
                    ", level: " + level +
                    ", profile: " + profile + "]";
    }


    public class ProfileName {
        public static final String BASELINE = "baseline";
        public static final String MAIN = "main";
        public static final String HIGH422 = "high422";
    }
}
