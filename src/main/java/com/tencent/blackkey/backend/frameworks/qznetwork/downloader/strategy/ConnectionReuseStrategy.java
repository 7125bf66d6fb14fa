package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy;

import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.protocol.HttpContext;

/** Reuses a connection as HTTP allows, except after an error status. */
public class ConnectionReuseStrategy extends DefaultConnectionReuseStrategy {

    @Override
    public boolean keepAlive(HttpResponse response, HttpContext context) {
        return response.getStatusLine().getStatusCode() < 400 && super.keepAlive(response, context);
    }
}
