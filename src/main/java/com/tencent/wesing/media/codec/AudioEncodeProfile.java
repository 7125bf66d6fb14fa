package com.tencent.wesing.media.codec;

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

    /**
     * Lists the three audio settings; VideoEncodeProfile overrides this to add its video fields.
     */
    @Override
    public String toString() {
        return "AudioEncodeProfile[" +
                "audioNumChannels" + numChannels +
                ", audioSampleRate: " + sampleRate +
                ", audioBitRate: " + bitRate + "]";
    }
}
