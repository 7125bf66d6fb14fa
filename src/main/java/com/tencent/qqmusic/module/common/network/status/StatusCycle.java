/*
 * Holds one network cycle: its network type and a history of StatusSnapshots, each covering about
 * five minutes of request stats. The constructor opens the first snapshot. currentSnapshot rolls
 * over to a new one only when it is called after the window has passed, so idle periods leave no
 * empty snapshots. Expired cycles get an end time through onExpired.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.stats.ExpiringList;
import com.tencent.qqmusic.module.common.network.stats.TimeSpan;

import java.util.LinkedList;
import java.util.List;

/**
 * 基于时间为维度的计算
 */
public final class StatusCycle extends TimeSpan implements ExpiringList.Expirable {

    public final int type;
    private final CompositeStatusListener listener;
    private final ExpiringList<StatusSnapshot> history = new ExpiringList<>();

    public StatusCycle(CompositeStatusListener listener, int networkType) {
        this.listener = listener;
        this.type = networkType;
        history.setMaxAgeMillis(NetworkStatusMonitor.CYCLE_DURATION_MILLIS);
        StatusSnapshot initial = new StatusSnapshot(this.listener);
        this.listener.onSnapshotChanged(null, initial);
        history.add(initial);
        resetStartTime();
    }

    public void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    public void markEnd() {
        endTime = System.currentTimeMillis();
    }

    public List<StatusSnapshot> getHistory() {
        return new LinkedList<>(this.history.getItems());
    }

    public StatusSnapshot currentSnapshot() {
        StatusSnapshot lastSnapshot = history.getLatest();
        long now = System.currentTimeMillis();
        // 300000 ms is five minutes: a snapshot started at t=0 is still returned at 299,999 and
        // replaced at 300,000.
        if (now - lastSnapshot.startTime < 300000) {
            return lastSnapshot;
        }
        // The old snapshot gets an explicit end time, and listeners see it before the new snapshot
        // joins the history.
        lastSnapshot.endTime = now;
        StatusSnapshot snapshot = new StatusSnapshot(this.listener);
        this.listener.onSnapshotChanged(lastSnapshot, snapshot);
        history.add(snapshot);
        return this.history.getLatest();
    }

    @Override
    public long getTimestamp() {
        return startTime;
    }

    @Override
    public void onExpired() {
        markEnd();
    }
}
