package com.tencent.wesing.media.audio;

public class BufferSizeUtils {
    public static final double BUFFER_FACTOR = 1.5;
    public static final int MODE_SINGLE = 1;

    /**
     * 计算bufferSize
     *
     * @param sampleRate PCM Sample Rate
     * @param channels PCM Channels
     * @return buffersize
     */
    public static int calcBufferSize(int sampleRate, int channels) {
        return calcBufferSize(sampleRate, channels, MODE_SINGLE);
    }

    /**
     * 计算bufferSize
     *
     * @param sampleRate PCM Sample Rate
     * @param channels PCM Channels
     * @param bufferMode buffer mode
     * @return buffersize
     */
    public static int calcBufferSize(int sampleRate, int channels, int bufferMode) {
        int result;
        switch (bufferMode) {
            case MODE_SINGLE: {
                // Rounded up. Example: 44100 Hz stereo gives ceil(44100 × 2 × 1.5) = 132300.
                result = (int) Math.ceil(sampleRate * channels * BUFFER_FACTOR);
                break;
            }
            default: {
                // Any mode other than MODE_SINGLE yields 0.
                result = 0;
                break;
            }
        }
        return result;
    }
}
