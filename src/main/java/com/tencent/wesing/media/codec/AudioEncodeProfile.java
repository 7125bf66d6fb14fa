/*
 * Holds audio encoder settings that default to 2 channels, a sample rate of 44100 and a bitrate of
 * 96000. set() overrides them from an AudioSaveInfo and also copies the start and end of the part
 * to encode.
 */
package com.tencent.wesing.media.codec;

import com.tencent.wesing.media.AudioSaveInfo;

/**
AudioEncodeProfile 音频初始化配置
*/

public class AudioEncodeProfile {
    // 立体声 默认
    public int numChannels = 2;
    // 44100
    public int sampleRate = 44100;
    // 96000
    public int bitRate = 96000;
    public int start;
    public int end;

    /**
     * Takes the save's output format (where given) and its part of the source.
     */
    public void set(AudioSaveInfo info) {
        // Only positive values replace a field, so a dstSampleRate of 0 keeps 44100; start and end
        // are always copied, even when zero.
        if (info.dstChannelCount > 0) {
            numChannels = info.dstChannelCount;
        }
        if (info.dstSampleRate > 0) {
            sampleRate = info.dstSampleRate;
        }
        if (info.dstBitRate > 0) {
            bitRate = info.dstBitRate;
        }
        start = info.startTime;
        end = info.endTime;
    }

    @Override
    public String toString() {
        return "AudioEncodeProfile[" +
                "audioNumChannels" + numChannels +
                ", audioSampleRate: " + sampleRate +
                ", audioBitRate: " + bitRate + "]";
    }
}
