package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common;

/** An address a host was resolved to. */
public class IPInfo {
    public String ip;
    public int port;

    public IPInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
