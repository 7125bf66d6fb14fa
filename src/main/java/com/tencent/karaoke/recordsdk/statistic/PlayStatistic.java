/*
 * Turns a stream of write reports into timing records. updatePlayInfo adds up byte counts and
 * timestamps, and each time the total reaches UNIT_STATISTIC, buildStatisticInfo snapshots them
 * into the queue and resetTimestamps starts a new window. commitPlayInfo flushes a partial window,
 * and reset clears both the window and the queue.
 */
package com.tencent.karaoke.recordsdk.statistic;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.tencent.karaoke.recordsdk.b.Logger;
import com.tencent.karaoke.recordsdk.media.util.AudioUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 提供播放器本地拉流数据统计管理，含队列化存储
 */

public class PlayStatistic implements PlayStatisticListener {
    private static final String TAG = "PlayStatistic";
    private ConcurrentLinkedQueue<PlayStatisticInfo> statisticQueue = new ConcurrentLinkedQueue<>();
    public long startTimestamp;//一次拉流调用的开始记录时间
    public long lastTimestamp;//最后一次拉流数据的时间戳
    public long playWriteLength;//一次拉流调用的总长度信息

    //统计数据结构体
    public static class PlayStatisticInfo {
        public long playWriteTotalLength;//拉流总长度
        public double playWriteTime;//拉流时间
        public long playTotalCost;//总共花费的时间

        @Override
        public String toString() {
            return "PlayStatisticInfo:[PlayTotalCost=" + playTotalCost + ", PlayWriteTotalLength=" + playWriteTotalLength + ", mPlayWriteTime=" + playWriteTime + "]";
        }
    }

    //清空统计数据，并以当前时间重新标记时间点
    public void reset() {
        startTimestamp = 0;
        playWriteLength = 0;
        statisticQueue.clear();
        // Unlike resetTimestamps, this sets lastTimestamp to the current clock rather than to 0.
        lastTimestamp = SystemClock.elapsedRealtime();
    }

    //拉流监测记录，由拉流调用方通知当时同步的时间点和数据长度
    @Override
    public void updatePlayInfo(long elapsedRealtime, long playSucceedLength) {
        if (startTimestamp == 0) {
            // The first report moves the window start back by the playback duration of its own
            // bytes, so that chunk's time counts toward playTotalCost.
            startTimestamp = (elapsedRealtime - (int) AudioUtils.byteSizeToTimeMillis((int) playSucceedLength));//根据第一次的长度数据，设定初始时间点
            Logger.info(TAG, "updatePlayInfo -> mStartTimestamp:" + startTimestamp);
        }
        lastTimestamp = elapsedRealtime;
        playWriteLength += playSucceedLength;
        if (playWriteLength >= UNIT_STATISTIC) {//累计长度达到统计单位时提交一条统计数据
            PlayStatisticInfo info = buildStatisticInfo();
            if (null != info) {
                statisticQueue.add(info);
            }
            // Clears startTimestamp so the next report opens a fresh window.
            resetTimestamps();
        }
    }

    /**
     * Flushes whatever has built up since the last window, then resets it, even when no record was
     * built.
     */
    public void commitPlayInfo() {
        PlayStatisticInfo info = buildStatisticInfo();
        if (null != info) {
            statisticQueue.add(info);
        }
        resetTimestamps();
    }

    @Nullable
    public PlayStatisticInfo buildStatisticInfo() {
        double offset = AudioUtils.byteSizeToTimeMillis((int) playWriteLength);
        // Returns null unless the bytes cover more than 1000 ms of audio by at least the small
        // margin, so short windows are dropped.
        if (offset - 1000.0 < 9.999999747378752e-05) {//拉流时间未超过1000时不生成统计数据
            return null;
        }
        PlayStatisticInfo info = new PlayStatisticInfo();
        info.playWriteTotalLength = playWriteLength;
        info.playWriteTime = offset;
        // Elapsed clock time for the window, stored next to playWriteTime, which is the audio
        // duration of the same bytes.
        info.playTotalCost = (lastTimestamp - startTimestamp);
        return info;
    }

    public void resetTimestamps() {
        startTimestamp = 0;
        lastTimestamp = 0;
        playWriteLength = 0;
    }

    public ConcurrentLinkedQueue<PlayStatisticInfo> getStatisticQueue() {
        return statisticQueue;
    }

}
