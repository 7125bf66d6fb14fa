/*
 * Process-wide entry point that wires the network pieces together. It owns one detector, one
 * observer and a status monitor built around a CompositeStatusListener. init gives the same
 * context to the detector and the observer and then attaches the observer to the monitor. Callers
 * reach the observer and the listener through static getters, and they read the current snapshot
 * and the cached network id through the singleton.
 */
package com.tencent.qqmusic.module.common.network;

import android.content.Context;

import com.tencent.qqmusic.module.common.network.status.CompositeStatusListener;
import com.tencent.qqmusic.module.common.network.status.NetworkStatusMonitor;
import com.tencent.qqmusic.module.common.network.status.StatusSnapshot;

public class NetworkManager {

    private final NetworkObserver observer = new NetworkObserver();
    private final NetworkDetector detector = new NetworkDetector();
    private final CompositeStatusListener networkConfig = new CompositeStatusListener();
    private final NetworkStatusMonitor client = new NetworkStatusMonitor(networkConfig);

    private NetworkManager() {
    }

    /**
     * The holder class is only initialised on first access, so the instance is created lazily, and
     * class initialisation makes that creation happen once.
     */
    public static NetworkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        // The observer must have its context before it is attached. Otherwise a status query made
        // during attach would run with a null context.
        detector.init(context);
        observer.init(context);
        client.attach(observer);
    }

    public static CompositeStatusListener getNetworkConfig() {
        return getInstance().networkConfig;
    }

    public static NetworkObserver getObserver() {
        return getInstance().observer;
    }

    public StatusSnapshot getNetworkInfo() {
       // Reads the snapshot of the monitor's current cycle. The value comes from the monitor, not
       // directly from the observer.
       return client.getCurrentCycle().currentSnapshot();
    }

    /**
     * Returns the observer's cached network id.
     */
    public String getCachedId() {
        return observer.getCachedId();
    }

    private static final class InstanceHolder {
        private static final NetworkManager INSTANCE = new NetworkManager();
    }


}
