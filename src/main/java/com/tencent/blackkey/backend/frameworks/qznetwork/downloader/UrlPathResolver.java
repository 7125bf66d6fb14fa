/*
 * Reduces a network URL to the part after the host: PLAIN keeps everything from the first slash
 * after the scheme and host, and FRAGMENT_STRIPPED also cuts off a '#' suffix. The final method
 * resolve is the entry point: it returns empty strings and non-network URLs unchanged and calls
 * extractPath only for network URLs, and each shared instance supplies its own extractPath.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.qznetwork.utils.NetworkUtils;

/**
 * 自定义断点续传的url处理规则
 */

public abstract class UrlPathResolver {

    public static final UrlPathResolver PLAIN = new PathOnlyResolver();
    public static final UrlPathResolver FRAGMENT_STRIPPED = new FragmentStrippingResolver();

    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    /**
     * Returns true for the same reference, including two nulls. Otherwise it compares the prefix
     * without regard to case; a string shorter than the prefix fails the region match.
     */
    private static boolean startsWithIgnoreCase(String str, String prefix) {
        if (str == prefix) return true;
        if (str == null || prefix == null) return false;
        int preLen = prefix.length();
        return str.regionMatches(true, 0, prefix, 0, preLen);
    }

    public final String resolve(String url) {
        if (TextUtils.isEmpty(url)) return url;
        if (!NetworkUtils.isNetworkUrl(url)) return url;
        return extractPath(url);
    }

    public abstract String extractPath(String url);

    private static class PathOnlyResolver extends UrlPathResolver {

        @Override
        public String extractPath(String url) {
            int index;
            if (startsWithIgnoreCase(url, HTTP_PREFIX)) {
                index = url.indexOf("/", HTTP_PREFIX.length());
            } else if (startsWithIgnoreCase(url, HTTPS_PREFIX)) {
                index = url.indexOf("/", HTTPS_PREFIX.length());
            } else {
                index = url.indexOf("/");
            }

            if (index != -1) {
                return url.substring(index);
            }
            return null;
        }
    }


    private static class FragmentStrippingResolver extends PathOnlyResolver {

        @Override
        public String extractPath(String url) {
            String path = super.extractPath(url);
            // A null or empty result from the parent is passed through unchanged.
            if (TextUtils.isEmpty(path)) return path;

            int hashIndex = path.indexOf('#');
            // The path always starts with '/', so a '#' can only be found at a later index; for
            // example, /a#b becomes /a.
            if (hashIndex > 0) {
                path = path.substring(0, hashIndex);
            }

            return path;
        }
    }

}
