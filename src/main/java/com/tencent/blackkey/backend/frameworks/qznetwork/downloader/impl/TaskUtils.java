/*
 * Helpers for download tasks: a process-wide counter hands out report ids, and the request's
 * HttpContext is read for the address of the connection the request went over. The address lookups
 * return null instead of throwing when the context, its connection or the address is missing.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.DownloadResult;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpInetConnection;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;

final class TaskUtils {

    /**
     * Shared by every caller; incrementAndGet keeps ids distinct across threads, and the first id
     * handed out is 1.
     */
    private static final AtomicInteger ID = new AtomicInteger();

    private TaskUtils() {
    }

    /** A new id for a task's report. */
    static int generateId(String url, DownloadResult result) {
        return ID.incrementAndGet();
    }

    /** The remote (or local) address of the request's connection, null when unknown. */
    static String getAddress(HttpContext context, boolean remote) {
        if (context == null) {
            return null;
        }
        // HttpCoreContext.HTTP_CONNECTION holds the connection the request used, and only an
        // HttpInetConnection exposes addresses, so any other kind gives null.
        Object connection = context.getAttribute(HttpCoreContext.HTTP_CONNECTION);
        if (!(connection instanceof HttpInetConnection)) {
            return null;
        }
        try {
            HttpInetConnection inet = (HttpInetConnection) connection;
            InetAddress address = remote ? inet.getRemoteAddress() : inet.getLocalAddress();
            return address == null ? null : address.getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** The address the host name was resolved to. */
    static String getDnsAddress(HttpContext context, boolean remote) {
        // Returns the same address that getAddress reads from the connection itself.
        return getAddress(context, remote);
    }
}
