package com.tencent.karaoke.recordsdk.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体相关的工具类
 */

public final class MediaUtils {
    /** Represents an unset or unknown time or duration. Equivalent to {@code 0x8000000000000001}. */
    public static final long TIME_UNSET = 0x8000000000000001L;
    /**
     * Equals Long.MIN_VALUE, and TIME_UNSET is one above it. Both pass through the conversions
     * unchanged.
     */
    public static final long TIMESTAMP_NONE = 0x8000000000000000L;
    public static final int INVALID_COUNT = -1;
    public static final int INVALID_POSITION = -1;
    public static final int INVALID_INDEX = -1;
    public static final int INVALID_SIZE = -1;
    public static final long MICROS_PER_SECOND = 1000 * 1000L;
    public static final long NANOS_PER_SECOND = 1000 * 1000 * 1000L;
    public static final int DEFAULT_VALUE = 0;
    public static final int INVALID_ERROR_CODE = -1000;

    private MediaUtils() {}

    /**
     * Converts a time in microseconds to the corresponding time in milliseconds, preserving
     * {@link #TIME_UNSET} and {@link #TIMESTAMP_NONE} values.
     *
     * @param timeUs The time in microseconds.
     * @return The equivalent time in milliseconds.
     */
    public static long microsToMillis(long timeUs) {
        // Integer division truncates toward zero, e.g. 1999 µs gives 1 ms and -1999 µs gives -1
        // ms.
        return timeUs == TIME_UNSET || timeUs == TIMESTAMP_NONE ? timeUs : timeUs / 1000;
    }

    /**
     * The annotation adds no runtime check, so callers must ensure API level 21 or above before
     * calling.
     */
    @TargetApi(21)
    public static int createAudioSessionId(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.generateAudioSessionId();
    }

    /**
     * Converts a time in milliseconds to the corresponding time in microseconds, preserving
     * {@link #TIME_UNSET} and {@link #TIMESTAMP_NONE} values.
     *
     * @param timeMs The time in milliseconds.
     * @return The equivalent time in microseconds.
     */
    public static long millisToMicros(long timeMs) {
        // e.g. 1500 ms gives 1,500,000 µs.
        return timeMs == TIME_UNSET || timeMs == TIMESTAMP_NONE ? timeMs : timeMs * 1000;
    }
}
