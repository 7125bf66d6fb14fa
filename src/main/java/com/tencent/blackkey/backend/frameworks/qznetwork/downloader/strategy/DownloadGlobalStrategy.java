/*
 * Process-wide singleton that holds one HostStrategy per host name, each remembering the last
 * address set for that host, plus three shared StrategyInfo constants. getHostStrategy creates
 * entries lazily and nothing here removes them, so the map grows with the number of distinct
 * hosts. The constants are single shared objects; copy gives a separate instance whose IPInfo can
 * be set without touching the constant.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

import android.content.Context;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.IPInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * How the hosts are reached: directly (DEFAULT), through an address from HTTP DNS, or straight to
 * the host without proxy. Keeps the address last used for each host.
 */
public final class DownloadGlobalStrategy {

    public static final StrategyInfo DEFAULT = new StrategyInfo(1, true, true);
    public static final StrategyInfo HTTP_DNS = new StrategyInfo(2, false, false);
    public static final StrategyInfo DIRECT_STRATEGY = new StrategyInfo(3, false, false);

    private static volatile DownloadGlobalStrategy instance;
    private final ConcurrentHashMap<String, HostStrategy> hosts = new ConcurrentHashMap<>();

    /**
     * Double-checked locking on the volatile field builds the instance once, even when several
     * threads ask at the same time.
     */
    public static DownloadGlobalStrategy getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadGlobalStrategy.class) {
                if (instance == null) {
                    instance = new DownloadGlobalStrategy();
                }
            }
        }
        return instance;
    }

    public HostStrategy getHostStrategy(String url, String host) {
        // A null host maps to the same entry as an empty host name.
        String key = host == null ? "" : host;
        HostStrategy strategy = hosts.get(key);
        if (strategy == null) {
            strategy = new HostStrategy(key);
            // putIfAbsent settles a race: if another thread stored a strategy first, that one is
            // returned, so every caller for a host gets the same object.
            HostStrategy old = hosts.putIfAbsent(key, strategy);
            if (old != null) strategy = old;
        }
        return strategy;
    }

    public static final class HostStrategy {
        public final String host;
        /**
         * volatile, so an address set on one thread is seen by other threads without locking.
         */
        private volatile String ip;

        HostStrategy(String host) {
            this.host = host;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getIp() {
            return ip;
        }
    }

    public static final class StrategyInfo {
        public final int type;
        public final boolean allowProxy;
        public final boolean apnProxy;
        /**
         * Each StrategyInfo instance keeps its own value, so an address set on a copy does not
         * show on the shared constant.
         */
        private IPInfo ipInfo;

        StrategyInfo(int type, boolean allowProxy, boolean apnProxy) {
            this.type = type;
            this.allowProxy = allowProxy;
            this.apnProxy = apnProxy;
        }

        public StrategyInfo copy() {
            StrategyInfo copy = new StrategyInfo(type, allowProxy, apnProxy);
            // The copy gets its own IPInfo built from the same ip and port instead of sharing the
            // original object.
            copy.ipInfo = ipInfo == null ? null : new IPInfo(ipInfo.ip, ipInfo.port);
            return copy;
        }

        public IPInfo getIpInfo() {
            return ipInfo;
        }

        public void setIpInfo(IPInfo ipInfo) {
            this.ipInfo = ipInfo;
        }

        @Override
        public String toString() {
            return "StrategyInfo{type=" + type + ", allowProxy=" + allowProxy + ", apnProxy=" + apnProxy + ", ip=" + ipInfo + "}";
        }
    }
}
