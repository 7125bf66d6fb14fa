/*
 * Splits network request statistics into cycles, starting a new StatusCycle each time the observer
 * reports a Wi-Fi or mobile connection. attach must run first: it sets the 12-hour expiry, opens
 * the first cycle and only then subscribes, so connection callbacks always find a latest cycle to
 * close. Cycles past the limit are dropped only when a new cycle is added. Each new cycle is
 * announced through the shared CompositeStatusListener. dumpStatusHistory renders the retained
 * cycles, their snapshots and their per-key stats as text.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.NetworkChangeListener;
import com.tencent.qqmusic.module.common.network.NetworkObserver;
import com.tencent.qqmusic.module.common.network.stats.ExpiringList;
import com.tencent.qqmusic.module.common.network.stats.RequestStats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NetworkStatusMonitor implements NetworkChangeListener {

    /** 一个周期 12 小时 */
    public static final int CYCLE_DURATION_MILLIS = 12 * 60 * 60 * 1000;
    /** 一个快照 5 分钟 */
    public static final int SNAPSHOT_WINDOW_MILLIS = 5 * 60 * 1000;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.US);
    private final ExpiringList<StatusCycle> cycles = new ExpiringList<>();
    private final CompositeStatusListener listener;

    private NetworkObserver networkManager;

    public NetworkStatusMonitor(CompositeStatusListener listener) {
        this.listener = listener;
    }

    public void attach(NetworkObserver networkManager) {
        this.networkManager = networkManager;
        // Age is measured from each cycle's start time, so a cycle is dropped at the first
        // rotation after 12 hours have passed since it began.
        cycles.setMaxAgeMillis(CYCLE_DURATION_MILLIS);
        rotateCycle();
        this.networkManager.addListener(this);
    }

    public StatusCycle getCurrentCycle() {
        return cycles.getLatest();
    }

    @Override
    public void onWifiConnected() {
        cycles.getLatest().markEnd();
        rotateCycle();
    }

    @Override
    public void onMobileConnected() {
        cycles.getLatest().markEnd();
        rotateCycle();
    }

    /**
     * A disconnect leaves the current cycle open; only the next connection event closes it.
     */
    @Override
    public void onDisconnected() {
    }

    private void rotateCycle() {
        //rotate
        StatusCycle previous = cycles.getLatest();
        // Needs networkManager to be set already, because the new cycle records the current
        // network type.
        StatusCycle current = new StatusCycle(listener, networkManager.getNetType());
        // Adding before notifying lets listeners reach the new cycle through getCurrentCycle;
        // previous is null only for the first cycle.
        cycles.add(current);
        listener.onCycleChanged(previous, current);
    }


    /**
     * 打印网络监控状态
     */
    public String dumpStatusHistory() {
        StringBuilder builder = new StringBuilder();
        builder.append("start print network status history\n");
        builder.append("==============start===============\n");

        List<StatusCycle> items = cycles.getItems();
        for (int i = 0; i < items.size(); i++) {
            StatusCycle statusCycle = items.get(i);
            builder.append("cycle index:").append(i).append(" type:").append(statusCycle.type).append("\n");
            List<StatusSnapshot> snapshots = statusCycle.getHistory();
            for (StatusSnapshot snapshot : snapshots) {
                builder.append("  ").append("status:")
                        .append(formatTime(snapshot.startTime)).append(" - ").append(formatTime(snapshot.endTime)).append("\n");
                builder.append("    total:").append(snapshot.total).append("\n");
                for (Map.Entry<String, RequestStats> entry : snapshot.statsByKey.entrySet()) {
                    builder.append("    detail(").append(entry.getKey()).append("):").append(entry.getValue()).append("\n");
                }
            }
        }

        builder.append("===============end================\n");
        return builder.toString();
    }

    private String formatTime(long time) {
        // An open end (Long.MAX_VALUE) is printed as the current time.
        if (time == Long.MAX_VALUE) {
            time = System.currentTimeMillis();
        }
        return dateFormat.format(new Date(time));
    }

}
