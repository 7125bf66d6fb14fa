package com.tencent.wesing.recordsdk.record;

import android.os.SystemClock;

/**
 * Stopwatch for the time a camera frame spends in one processor (ms).
 */
public final class CameraProcessTimer {
    private static final CameraProcessTimer INSTANCE = new CameraProcessTimer();

    private long startTime = SystemClock.elapsedRealtime();

    public static CameraProcessTimer getInstance() {
        return INSTANCE;
    }

    public void reset() {
        startTime = SystemClock.elapsedRealtime();
    }

    public long elapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
