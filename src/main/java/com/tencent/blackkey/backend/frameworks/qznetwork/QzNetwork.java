package com.tencent.blackkey.backend.frameworks.qznetwork;

import android.content.Context;

import com.tencent.blackkey.backend.frameworks.qznetwork.utils.NetworkUtils;

/** The network state the downloader logs. */
public final class QzNetwork {

    private static volatile Context context;

    private QzNetwork() {
    }

    static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The current network and access point, or "none". */
    public static String getApn() {
        Context c = context;
        NetworkUtils.ApnInfo info = c == null ? null : NetworkUtils.getApnInfo(c);
        return info == null ? "none" : info.toString();
    }
}
