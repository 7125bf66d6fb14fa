/*
 * Describes one download: the source URL, an array of destination paths (stored as urls), the
 * callback listener, optional headers, and public tuning fields that the constructor sets to
 * defaults. The constructor adds a missing scheme, asserts that the URL is valid and the paths are
 * present, and then reads a JVM proxy setting when the network config enables proxies. Cancelling
 * only sets a flag, which other code reads through isCancelled. Two requests are equal when their
 * URLs match ignoring case and their listeners are equal, and hashCode is built to agree with
 * that.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.downloader;

import android.text.TextUtils;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.common.UrlUtils;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.config.NetworkConfig;
import com.tencent.blackkey.backend.frameworks.qznetwork.utils.AssertUtil;
import com.tencent.blackkey.component.logging.Logger;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;

public class DownloadRequest {

    private static final String TAG = "DownloadRequest";

    private final String url;
    private final String[] urls;
    private final Downloader.DownloadListenerAdapter listener;
    private Map<String, String> headers;
    private String tag;
    private boolean cancelled;
    private boolean resumable;

    public OutputStream outputStream;
    public HttpHost proxyHost;
    public long timeout;
    public int priority;
    public long retryDelay;
    public long rangeStart;
    public String referer;
    public Downloader.DownloadMode mode;
    public boolean forceRefresh;
    public int maxAttempts;
    public boolean followRedirect;
    public boolean keepAlive;
    public boolean sslOnly;
    public boolean cacheEnabled;
    public boolean allowRetry;
    public boolean background;

    /**
     * The resumable field is first reset to false and later overwritten by the parameter, so the
     * argument decides its value. Defaults include priority 5, two attempts, FastMode, redirects
     * followed and retry allowed.
     */
    public DownloadRequest(String url, String[] urls, boolean resumable, Downloader.DownloadListenerAdapter listener) {
        cacheEnabled = false;
        followRedirect = true;
        keepAlive = false;
        forceRefresh = false;
        timeout = 0;
        background = false;
        retryDelay = 0;
        priority = 5;
        mode = Downloader.DownloadMode.FastMode;
        cancelled = false;
        this.resumable = false;
        sslOnly = false;
        maxAttempts = 2;
        allowRetry = true;

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        // The URL is checked only after the prefix is added; the paths array must not be null.
        AssertUtil.assertTrue(UrlUtils.isValidUrl(url) && urls != null);
        this.url = url;
        this.urls = urls;
        this.listener = listener;
        this.resumable = resumable;

        // This runs last, so proxyHost stays null unless the config enables proxies and a host
        // property is set.
        applyProxy();
    }

    /**
     * Reads the standard http.proxyHost and http.proxyPort system properties. A missing or
     * non-numeric port makes parseInt throw; the error is logged and the port stays 0, while the
     * host is still used.
     */
    private void applyProxy() {
        if (!NetworkConfig.getInstance().isProxyEnabled()) {
            return;
        }

        String proxyHost = System.getProperty("http.proxyHost");
        int proxyPort = 0;
        try {
            proxyPort = Integer.parseInt(System.getProperty("http.proxyPort"));
        } catch (Throwable th) {
            Logger.e(TAG, "[download] proxyPort fail ", th.getMessage());
        }

        if (!TextUtils.isEmpty(proxyHost)) {
            this.proxyHost = new HttpHost(proxyHost, proxyPort);
        }
    }

    private static boolean equalsNullSafe(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hashNullSafe(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    /**
     * Uses the same 31-based polynomial as String.hashCode, but over case-folded characters, so
     * URLs that differ only in letter case hash alike, as equals requires. For example, "A" and
     * "a" both give 97.
     */
    private static int hashIgnoreCase(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    /**
     * Null keys or values are dropped. The map is created on first use, so getHeaders and
     * getOptions return null until a header is added. A repeated key replaces the earlier value.
     */
    public void addHeader(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the first destination path, or null when the array is empty.
     */
    public String getPrimaryUrl() {
        if (urls != null && urls.length > 0) {
            return urls[0];
        }
        return null;
    }

    public String[] getUrls() {
        return urls;
    }

    /** The files the download is copied to. */
    public String[] getDstPaths() {
        return urls;
    }

    /** The file a stream-mode download is written to directly (its tag). */
    public String getSavePath() {
        return tag;
    }

    /** The headers the request is sent with. */
    public Map<String, String> getOptions() {
        return headers;
    }

    public boolean needCache() {
        return cacheEnabled;
    }

    public Downloader.DownloadListenerAdapter getListener() {
        return listener;
    }

    /**
     * Only the URL (ignoring case) and the listener are compared; two null listeners count as
     * equal. Headers, paths, mode and the tuning fields play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || !(obj instanceof DownloadRequest)) return false;

        DownloadRequest that = (DownloadRequest) obj;
        return url.equalsIgnoreCase(that.url) &&
                equalsNullSafe(listener, that.listener);
    }

    @Override
    public int hashCode() {
        // Combines the two parts as 17*31 + url hash, then times 31 plus the listener hash, which
        // is 0 when the listener is null.
        int hash = 17;
        hash = hash * 31 + hashIgnoreCase(url);
        hash = hash * 31 + hashNullSafe(listener);
        return hash;
    }
}
