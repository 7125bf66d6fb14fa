/*
 * Collects render counters and per-stage time totals for the camera chain, and shows them together
 * through toString. The two counters are shared AtomicLong objects that callers increment
 * directly. Each stage time is a volatile value that its setter replaces, so a caller adding time
 * must read the value, add to it and set the sum.
 */
package com.tencent.wesing.recordsdk.record;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Render statistics of the camera chain: how many renders were asked for, how many of them had
 * a new camera frame, and the time (ms) spent in each stage.
 */
public class RenderReport {
    /**
     * Handed out by reference from renderRequestCount(), so increments made by callers land here
     * without a setter.
     */
    private final AtomicLong renderRequestCount = new AtomicLong();
    private final AtomicLong newFrameCount = new AtomicLong();
    private volatile long cameraSourceTime;
    private volatile long beautyFilterTime;
    private volatile long chorusTime;
    private volatile long recordTime;

    public AtomicLong renderRequestCount() {
        return renderRequestCount;
    }

    public AtomicLong newFrameCount() {
        return newFrameCount;
    }

    public long getCameraSourceTime() {
        return cameraSourceTime;
    }

    public void setCameraSourceTime(long cameraSourceTime) {
        this.cameraSourceTime = cameraSourceTime;
    }

    public long getBeautyFilterTime() {
        return beautyFilterTime;
    }

    public void setBeautyFilterTime(long beautyFilterTime) {
        this.beautyFilterTime = beautyFilterTime;
    }

    public long getChorusTime() {
        return chorusTime;
    }

    public void setChorusTime(long chorusTime) {
        this.chorusTime = chorusTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public String toString() {
        // AtomicLong's toString prints the current value, so the counters appear as numbers at the
        // moment of the call.
        return "RenderReport{renderRequestCount=" + renderRequestCount + ", newFrameCount=" + newFrameCount
                + ", cameraSourceTime=" + cameraSourceTime + ", beautyFilterTime=" + beautyFilterTime
                + ", chorusTime=" + chorusTime + ", recordTime=" + recordTime + '}';
    }
}
