/*
 * Reads the active network from ConnectivityManager to answer availability and connection checks
 * and to describe that network as an ApnInfo. Each of these treats a missing service or no active
 * network as no network at all.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // isAvailable means a connection is possible, while isConnected below requires one to
        // exist now.
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    @SuppressWarnings("deprecation")
    public static ApnInfo getApnInfo(Context context) {
        NetworkInfo info = activeNetwork(context);
        // getTypeName gives the kind of network, such as WIFI or MOBILE, and getExtraInfo gives
        // its extra details, such as the access point name, which may be null.
        return info == null ? null : new ApnInfo(info.getTypeName(), info.getExtraInfo());
    }

    /** The kind of the current network and its access point. */
    public static final class ApnInfo {
        public final String type;
        public final String apn;

        ApnInfo(String type, String apn) {
            this.type = type;
            this.apn = apn;
        }

        @Override
        public String toString() {
            // Prints type/apn, or only the type when apn is null.
            return type + (apn == null ? "" : "/" + apn);
        }
    }
}
