/*
 * Scans 16-bit little-endian PCM bytes and returns true as soon as more than 5% of the samples
 * pass a test. One method counts samples whose magnitude is above 15, and the other counts nonzero
 * samples.
 */
package com.tencent.karaoke.recordsdk.media.audio;

/**
 * 音频音量检测工具类
 * */
public class AudioLevelUtils {
    private static float PEAK_RATIO = 0.05f;

    private static short SILENCE_THRESHOLD = 15;

    /** 判断能量峰值占比超5% */
    public static boolean hasLoudSamples(byte[] buffer, int length) {
        int match = 0;
        // Example: a length of 4096 bytes is 2048 samples, and 2048 * 0.05 = 102.4 truncates to
        // 102, so the 103rd matching sample returns true. A length of 0 returns false.
        int threshold = (int) ((length / 2) * PEAK_RATIO);
        for(int i = 0; i < length; i += 2) {
            short data = (short)(buffer[i] & 0x0ff);
            data |= (short)((buffer[i + 1] & 0x0ff) << 8);
            if(data > SILENCE_THRESHOLD || data < -SILENCE_THRESHOLD) {
                match++;
            }

            if(match > threshold) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNonZeroSamples(byte[] buffer, int length) {
        int match = 0;
        int threshold = (int) ((length / 2) * PEAK_RATIO);
        for(int i = 0; i < length; i += 2) {
            short data = (short)(buffer[i] & 0x0ff);
            data |= (short)((buffer[i + 1] & 0x0ff) << 8);
            if(data != 0) {
                match++;
            }

            if(match > threshold) {
                return true;
            }
        }
        return false;
    }
}
