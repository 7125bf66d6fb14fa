/*
 * PCM byte array with read and write offsets and format fields (44100, 2 channels, bitsPerSample
 * 2); the no-argument constructor leaves data null.
 */
package com.tencent.karaoke.recordsdk.media.audio;

public class PcmBuffer {
    public int writeOffset;
    public int readOffset;
    public int sampleRate;
    public int channels;
    public int bitsPerSample;
    public byte[] data;

    public PcmBuffer(int bufferSize) {
        sampleRate = 44100;
        channels = 2;
        bitsPerSample = 2;
        data = new byte[bufferSize];
    }

    public PcmBuffer() {

        sampleRate = 44100;
        channels = 2;
        bitsPerSample = 2;
    }
}
