/*
 * Collects statistics of one encode run, hardware or software. It tracks the frames counted, their
 * summed sizes, the largest frame, the queue and drop peaks, and the time since construction.
 * recordFrame feeds the counters, and the getters derive averages and rates from them at call
 * time.
 */
package com.tencent.wesing.media.codec;

import android.os.SystemClock;


/**
 * 编码过程的统计数据
 */

public final class EncodeReport {

    // 表明统计的是硬编码还是软编码数据
    private final boolean hardEncode;
    /**
     * frameCount counts kept frames, while totalFrames sums the frames values of every recorded
     * frame, dropped ones included; both start at 1.
     */
    private int frameCount;
    private int totalFrames;
    private final long startTime;
    private int maxFrame;
    private int maxQueueSize;
    private int maxDroppedFrames;
    private int resolution;
    private int oomBufferSize;

    public final boolean isHardEncode() {
        return hardEncode;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    /**
     * Integer division of the summed frames values by the kept-frame count, so with the starting
     * 1s, one kept frame of 300 gives 301 / 2 = 150.
     */
    public final int getAverageFrame() {
        return totalFrames / this.frameCount;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final int getRecordTime() {
        return (int) (SystemClock.elapsedRealtime() - this.startTime);
    }

    /**
     * Kept frames per second over elapsed time: 31 frames after 2000 ms gives round(31000 / 2000)
     * = 16.
     */
    public final int getFrameRate() {
        return kotlin.math.MathKt.roundToInt(frameCount * 1000.0F / this.getRecordTime());

    }

    public final int getMaxFrame() {
        return maxFrame;
    }

    private final void updateMaxFrame(int frame) {
        this.maxFrame = Math.max(maxFrame, frame);
    }

    public final int getMaxQueueSize() {
        return maxQueueSize;
    }

    public final void recordQueueSize(int queueSize) {
        this.maxQueueSize = Math.max(this.maxQueueSize, queueSize);
    }

    public final int getMaxDroppedFrames() {
        return maxDroppedFrames;
    }

    public final void recordDroppedFrames(int dropped) {
        this.maxDroppedFrames = Math.max(this.maxDroppedFrames, dropped);
    }

    public final void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public final int getResolution() {
        return resolution;
    }

    public final void setOomBufferSize(int size) {
        this.oomBufferSize = size;
    }

    public final int getOomBufferSize() {
        return oomBufferSize;
    }

    public EncodeReport(boolean isHardEncode) {
        this.hardEncode = isHardEncode;
        this.totalFrames = 1;
        this.frameCount = 1;
        this.startTime = SystemClock.elapsedRealtime();
    }

    /**
     * When bit 2 is set in mask, dropped is taken as false and the frame counts as kept.
     */
    public static void recordFrame(EncodeReport statistics, int frames, boolean dropped, int mask, Object object) {
        statistics.recordFrame(frames, (mask & 2) != 0 ? false : dropped);
    }

    public final void recordFrame(int frames, boolean dropped) {
        if (!dropped) {
            ++this.frameCount;
        }

        this.totalFrames += frames;
        this.updateMaxFrame(frames);
    }


}
