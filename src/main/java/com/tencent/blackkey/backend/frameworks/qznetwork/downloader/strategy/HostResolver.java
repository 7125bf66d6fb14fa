package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves a host to an address for HTTP DNS; an address that failed is not handed out again
 * until one through it succeeds.
 */
public class HostResolver extends TransferStrategy {

    private final ConcurrentHashMap<String, Boolean> failedHosts = new ConcurrentHashMap<>();

    /** The host's address, null when it can't be resolved or failed before. */
    public String resolve(String host, int attempt) {
        if (host == null || failedHosts.containsKey(host)) {
            return null;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public void onSuccess(String host, String url) {
        if (host != null) failedHosts.remove(host);
    }

    public void onFailure(String host, String url) {
        if (host != null) failedHosts.put(host, Boolean.TRUE);
    }
}
