package com.tencent.qqmusicplayerprocess.network;

import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.tencent.qqmusiccommon.util.NetworkTester;
import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager;

/**
 * Reacts to failed connections: probe checks in the background whether the network reaches the
 * test url; when it does, the chosen addresses are what failed, so the DNS choices are dropped
 * and fetched again.
 */
public class ConnectionManager {

    private static final String TAG = "ConnectionManager";

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void onConnectError() {
        probe();
    }

    public void probe() {
        Cyclone.thread.getBg().execute(new Runnable() {
            @Override
            public void run() {
                boolean reachable = NetworkTester.isUrlReachable(Cyclone.config.defaultTestUrl);
                CycloneLog.info(TAG, "[probe] test url reachable=" + reachable);
                if (reachable) {
                    CgiDnsManager.INSTANCE.clearCache(true);
                }
            }
        });
    }
}
