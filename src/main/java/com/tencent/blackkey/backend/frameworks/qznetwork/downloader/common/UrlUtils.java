/*
 * Static helpers for download urls: validity checks, host and port read through android.net.Uri,
 * and removal of the query and fragment. A character counter and a lookup of the current process
 * name are included as well.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class UrlUtils {

    private UrlUtils() {
    }

    /** An http(s) url with a host. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        return !TextUtils.isEmpty(getHost(url));
    }

    public static boolean isValid(String url) {
        return isValidUrl(url);
    }

    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Gives whatever host Uri parses, which can be null when the url has no authority part.
        return Uri.parse(url).getHost();
    }

    /** The url's port, -1 when it names none. */
    public static int getPort(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        return Uri.parse(url).getPort();
    }

    public static boolean isValidPort(int port) {
        // Accepts 1 to 65535, so the -1 from getPort counts as invalid.
        return port > 0 && port <= 65535;
    }

    public static int countChar(String s, char c) {
        int count = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == c) count++;
            }
        }
        return count;
    }

    /** The url without its query and fragment. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        // The cut falls at whichever of '?' or '#' comes first: "a/b?x=1#f" and "a/b#f?x" both
        // give "a/b". A url with neither is returned whole.
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) end = query;
        int hash = url.indexOf('#');
        if (hash >= 0 && hash < end) end = hash;
        return url.substring(0, end);
    }

    /**
     * Matches this process's pid against the running app processes. It falls back to the package
     * name when the service or the list is unavailable or when no entry matches.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
