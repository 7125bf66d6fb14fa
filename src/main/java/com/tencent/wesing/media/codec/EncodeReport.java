package com.tencent.wesing.media.codec;

import android.os.SystemClock;

import kotlin.Metadata;

/**
 * 编码过程的统计数据
 */

@Metadata(
        k = 1,
        mv = {1, 1, 16},
        bv = {1, 0, 3},
        d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0019\n\u0002\u0010\t\n\u0002\b\u0007\n\u0002\u0010\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0018\u0010'\u001a\u00020(2\u0006\u0010)\u001a\u00020\u00062\b\b\u0002\u0010*\u001a\u00020\u0003R\u0011\u0010\u0005\u001a\u00020\u00068F\u00a2\u0006\u0006\u001a\u0004\b\u0007\u0010\bR\u0011\u0010\t\u001a\u00020\u00068F\u00a2\u0006\u0006\u001a\u0004\b\n\u0010\bR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0002\u0010\u000bR$\u0010\r\u001a\u00020\u00062\u0006\u0010\f\u001a\u00020\u0006@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\b\"\u0004\b\u000f\u0010\u0010R$\u0010\u0011\u001a\u00020\u00062\u0006\u0010\f\u001a\u00020\u0006@BX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\b\"\u0004\b\u0013\u0010\u0010R\u001a\u0010\u0014\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\b\"\u0004\b\u0016\u0010\u0010R\u001a\u0010\u0017\u001a\u00020\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\b\"\u0004\b\u0019\u0010\u0010R\u0011\u0010\u001a\u001a\u00020\u00068F\u00a2\u0006\u0006\u001a\u0004\b\u001b\u0010\bR$\u0010\u001c\u001a\u00020\u00062\u0006\u0010\f\u001a\u00020\u0006@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\b\"\u0004\b\u001e\u0010\u0010R\u0011\u0010\u001f\u001a\u00020 \u00a2\u0006\b\n\0\u001a\u0004\b!\u0010\"R\u001e\u0010$\u001a\u00020\u00062\u0006\u0010#\u001a\u00020\u0006@BX\u0086\u000e\u00a2\u0006\b\n\0\u001a\u0004\b%\u0010\bR\u000e\u0010&\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006+",
        d2 = {"Lcom/tencent/wesing/media/codec/EncodeReport;",
                "", "isHardEncode", "", "(Z)V", "averageFrame", "", "getAverageFrame", "()I", "averageQueueSize",
                "getAverageQueueSize", "()Z", "v", "maxDropFrameLevel", "getMaxDropFrameLevel", "setMaxDropFrameLevel", "(I)V",
                "maxQueueSize", "getMaxQueueSize", "setMaxQueueSize", "oomBufferSize", "getOomBufferSize", "setOomBufferSize",
                "oomTimes", "getOomTimes", "setOomTimes", "recordTime", "getRecordTime", "resolution", "getResolution",
                "setResolution", "startTime", "", "getStartTime", "()J", "<set-?>", "totalFrames", "getTotalFrames",
                "totalQueue", "recordQueueSize", "", "queueSize", "dropped", "wesingmedia_release"}
)
public final class EncodeReport {

    // 表明统计的是硬编码还是软编码数据
    private final boolean hardEncode;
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

    public final int getAverageFrame() {
        return totalFrames / this.frameCount;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final int getRecordTime() {
        return (int) (SystemClock.elapsedRealtime() - this.startTime);
    }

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
