/*
 * Converts between milliseconds and PCM byte counts; the one-argument overloads assume 44100 Hz, 2
 * channels and 2 bytes per sample.
 */
package com.tencent.wesing.media.audio;

public class PcmUtils {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BYTES_PER_SAMPLE = 2;

    public static int msToBytes(int ms) {
        return msToBytes(ms, SAMPLE_RATE, CHANNELS, BYTES_PER_SAMPLE);
    }

    public static int bytesToMs(int bytes) {
        return bytesToMs(bytes, SAMPLE_RATE, CHANNELS, BYTES_PER_SAMPLE);
    }

    public static int pcmBytes(int samples, int decoderId) {
        return samples * decoderId * BYTES_PER_SAMPLE * CHANNELS;
    }

    public static int msToBytes(int ms, int sampleRate, int channels, int bytesPerSample) {
        // Frames are truncated to an int before multiplying, so the result covers whole frames
        // only; e.g. 100 ms gives 4410 frames × 2 × 2 = 17640 bytes.
        return ((int) ((((float) ms) / 1000.0f) * sampleRate) * channels) * bytesPerSample;
    }

    public static int bytesToMs(int byteSize, int sampleRate, int channels, int bytesPerSample) {
        // Truncates toward zero; e.g. 17640 bytes gives 100 ms.
        return (int) (((double) byteSize / bytesPerSample / channels / sampleRate) * 1000);
    }


}
