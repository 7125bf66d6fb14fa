/*
 * Process-wide set of host names flagged as using HTTP DNS; a null host is never reported as
 * present.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.common;

import java.util.concurrent.ConcurrentHashMap;

/** The hosts whose address came from HTTP DNS. */
public final class HostCache {

    private static final HostCache INSTANCE = new HostCache();
    /**
     * A concurrent map used as a set; its Boolean values carry no meaning.
     */
    private final ConcurrentHashMap<String, Boolean> httpDnsHosts = new ConcurrentHashMap<>();

    public static HostCache getInstance() {
        return INSTANCE;
    }

    public void removeHost(String host) {
        if (host != null) httpDnsHosts.remove(host);
    }

    public boolean getHttpDns(String host) {
        return host != null && httpDnsHosts.containsKey(host);
    }
}
