package com.tencent.qqmusic.module.common.url;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Pieces of urls: the host ("domain"), the host with its path prefix, and query parameters.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The host of url ("u.music.example" for "https://u.music.example/cgi-bin/x"), or "". */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String rest = stripScheme(url);
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = rest.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        String hostPort = rest.substring(0, end);
        int colon = hostPort.lastIndexOf(':');
        if (colon > 0 && hostPort.indexOf(']') < colon) {
            hostPort = hostPort.substring(0, colon);
        }
        return hostPort;
    }

    public static String getHost(String url) {
        return getDomain(url);
    }

    /** The url without its scheme up to and including the first '/' ("u.music.example/"). */
    public static String getHostPrefix(String url) {
        String rest = stripScheme(url);
        int slash = rest.indexOf('/');
        return slash >= 0 ? rest.substring(0, slash + 1) : rest + "/";
    }

    /** A host prefix ending in exactly one '/'. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static String addParam(String url, String key, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }

    public static String addQueryParam(String url, String key, String value) {
        return addParam(url, key, value);
    }

    private static String stripScheme(String url) {
        int scheme = url.indexOf("://");
        return scheme >= 0 ? url.substring(scheme + 3) : url;
    }
}
