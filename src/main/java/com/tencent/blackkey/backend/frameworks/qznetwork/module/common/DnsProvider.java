/*
 * Process-wide singleton that reports the active network's type and access point through
 * NetworkUtils.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.common;

import android.content.Context;

import com.tencent.blackkey.backend.frameworks.qznetwork.utils.NetworkUtils;

/** The network the downloads go through. */
public final class DnsProvider {

    private static volatile DnsProvider instance;
    private final Context context;

    private DnsProvider(Context context) {
        // Holds the application context so that an Activity passed in is not kept alive by the
        // static instance.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field; the context from the first call is used, and
     * contexts from later calls are ignored.
     */
    public static DnsProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DnsProvider.class) {
                if (instance == null) instance = new DnsProvider(context);
            }
        }
        return instance;
    }

    public NetworkUtils.ApnInfo getApnInfo() {
        return NetworkUtils.getApnInfo(context);
    }
}
