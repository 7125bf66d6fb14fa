/*
 * Tracks frame timing. markFrame stamps a frame and updates the mean gap between frames, and
 * endFrame measures the time since that stamp to update mean, minimum and maximum duration. The
 * getters turn the means into frames per second.
 */
package com.tencent.wesing.recordsdk.processor.render;

import android.os.SystemClock;

/**
 * 帧率计数
 */
public class FpsCounter {

    public void markFrame() {
        long tmp = lastFrameTime;

        lastFrameTime = SystemClock.uptimeMillis();

        ++frameCount;

        if (tmp == 0L)
            return;

        // The first call only sets the timestamp, so frameCount - 1 gaps exist at this point. For
        // example, gaps of 30 then 40 ms give averages of 30, then 30 + (40 - 30) / 2 = 35.
        long duration = lastFrameTime - tmp;

        // Calculate avg frame intervals
        // avg = avg + (newValue - avg)/(newCount)
        avgInterval += (duration - avgInterval) / (frameCount - 1);
    }

    /**
     * Must follow markFrame, which sets both lastFrameTime and the frameCount used as the divisor.
     */
    public void endFrame() {
        long tmp = SystemClock.uptimeMillis() - lastFrameTime;

        if (tmp > maxDuration)
            maxDuration = tmp;

        if (tmp < minDuration)
            minDuration = tmp;

        // Calculate avg frame duration.
        avgDuration += (tmp - avgDuration) / frameCount;
    }

    public double getAvgInterval() {
        return avgInterval;
    }

    public double getAvgDuration() {
        return avgDuration;
    }

    /**
     * The result is truncated: a 35 ms mean gives 1000 / 35 = 28.57, reported as 28. Before any
     * gap is known, it reports 0.
     */
    public int getFps() {
        return (int)(avgInterval != 0 ? 1000.0 / avgInterval : 0);
    }

    public int getDurationFps() {
        return (int)(avgDuration != 0 ? 1000.0 / avgDuration : 0);
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public long getMinDuration() {
        return minDuration;
    }

    private int frameCount = 0;

    private long lastFrameTime;

    // Average interval between frames.
    private double avgInterval = 0.0;

    // Average frame duration.
    private double avgDuration = 0.0;

    private long maxDuration = 0L;

    private long minDuration = Long.MAX_VALUE;

}
