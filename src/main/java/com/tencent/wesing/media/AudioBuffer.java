/*
 * Holds audio bytes, how many of them are valid, and their format, which defaults to 44100 Hz
 * stereo at 2 bytes per sample.
 */
package com.tencent.wesing.media;

/**
 * 音频数据缓冲区
 */
public class AudioBuffer {
    public byte[] data;
    public int size; // 有效数据字节数
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int bytesPerSample = 2;

    public AudioBuffer() {
    }

    public AudioBuffer(int size) {
        // Only the array is allocated here, so size stays 0 until whoever fills the array sets it.
        this.data = new byte[size];
    }
}
