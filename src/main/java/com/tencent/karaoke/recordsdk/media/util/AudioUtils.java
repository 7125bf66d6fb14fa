package com.tencent.karaoke.recordsdk.media.util;

/**
 * Time and size conversions for the SDK's PCM: 44100 Hz, 2 channels, 16 bit unless given.
 * Byte offsets are kept on whole sample frames (4 bytes).
 */
public class AudioUtils {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BYTES_PER_SAMPLE = 2;
    private static final int FRAME_BYTES = CHANNELS * BYTES_PER_SAMPLE;

    public static double byteSizeToTimeMillis(int byteSize, int sampleRate, int channels, int bytesPerSample) {
        return byteSize * 1000d / ((double) sampleRate * channels * bytesPerSample);
    }

    public static double byteSizeToTimeMillis(int byteSize) {
        return byteSizeToTimeMillis(byteSize, SAMPLE_RATE, CHANNELS, BYTES_PER_SAMPLE);
    }

    public static int timeMillisToByteSize(int timeMillis) {
        return (int) ((long) timeMillis * SAMPLE_RATE / 1000) * FRAME_BYTES;
    }

    public static long timeToSize(long timeMillis) {
        return timeMillis * SAMPLE_RATE / 1000 * FRAME_BYTES;
    }

    public static int timeToByteOffset(int timeMillis) {
        return timeMillisToByteSize(timeMillis);
    }

    /**
     * Byte offset of the decoder frame that holds the given time: a multiple of frameSize.
     */
    public static int timeToFrameOffset(int timeMillis, int frameSize) {
        int offset = timeMillisToByteSize(timeMillis);
        return frameSize > 0 ? offset / frameSize * frameSize : offset;
    }
}
