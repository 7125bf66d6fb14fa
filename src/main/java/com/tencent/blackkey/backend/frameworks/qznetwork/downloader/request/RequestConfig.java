package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.request;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadRequest;

import org.apache.http.HttpHost;

/**
 * How a task requests its url: the range to start at, proxy, HTTP DNS and network checks.
 */
public class RequestConfig {
    public boolean useHttpDns;
    public int channel;
    public boolean freeFlow;
    public HttpHost proxy;
    public boolean directConnect;
    public boolean rangeInherited;
    public long range;
    public long localModified;
    public boolean checkNetwork = true;

    public static RequestConfig from(DownloadRequest request) {
        RequestConfig config = new RequestConfig();
        config.proxy = request.proxyHost;
        config.range = request.rangeStart;
        config.rangeInherited = request.isResumable();
        return config;
    }
}
