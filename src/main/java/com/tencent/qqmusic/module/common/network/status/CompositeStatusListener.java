/*
 * Fans each StatusListener event out to every registered listener, in registration order.
 */
package com.tencent.qqmusic.module.common.network.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeStatusListener implements StatusListener {
    /**
     * Copy-on-write lets a listener be added or removed, even from inside a callback, without
     * breaking a dispatch in progress; that dispatch still reaches the listeners present when it
     * began. Adding one listener twice makes it receive each event twice, and one removal drops a
     * single entry.
     */
    private final List<StatusListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(@NonNull StatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull StatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onCycleChanged(@Nullable StatusCycle previous, @NonNull StatusCycle current) {
        for (StatusListener l : listeners) {
            l.onCycleChanged(previous, current);
        }
    }

    @Override
    public void onSnapshotChanged(@Nullable StatusSnapshot previous, @NonNull StatusSnapshot current) {
        for (StatusListener l : listeners) {
            l.onSnapshotChanged(previous, current);
        }
    }

    @Override
    public void onQualityChanged(int oldQuality, int newQuality) {
        for (StatusListener l : listeners) {
            l.onQualityChanged(oldQuality, newQuality);
        }
    }
}
