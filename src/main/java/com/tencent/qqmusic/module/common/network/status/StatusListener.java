package com.tencent.qqmusic.module.common.network.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Through CompositeStatusListener, callbacks run synchronously on whichever thread causes the
 * change. Quality values are NetworkQuality constants.
 */
public interface StatusListener {

    /**
     * 网络周期变化事件
     * 当网络发生变化（重置）时，以及启动时触发
     *
     * @param previous 上一个周期的数据，启动时为null
     * @param current 当前周期的数据，周期结束时数据不再变化
     */
    void onCycleChanged(@Nullable StatusCycle previous, @NonNull StatusCycle current);

    /**
     * 网络快照数数据发生变化（每5分钟一个组）时
     *
     * @param previous 上一个快照，为null表示当前周期第一个快照
     * @param current 当前的周期的，快照，快照结束时数据不再变化
     */
    void onSnapshotChanged(@Nullable StatusSnapshot previous, @NonNull StatusSnapshot current);

    /**
     * 上报网络质量变化
     */
    void onQualityChanged(int oldQuality, int newQuality);
}
