/*
 * Mutable request settings, filled in by assigning the public fields and then turned into an
 * unconnected HttpURLConnection by build or open. Nothing is sent here: the caller connects,
 * writes and reads the returned connection.
 */
package com.tencent.qqmusic.module.common.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens an HttpURLConnection for url with the method, headers, timeouts and proxy set here.
 */
public class HttpRequestBuilder {

    public static class Timeouts {
        /**
         * Milliseconds, 15 seconds each by default; HttpURLConnection treats zero as no time
         * limit.
         */
        public int connectTimeout = 15000;
        public int readTimeout = 15000;
    }

    public String url;
    public String method = "GET";
    public ProxyInfo proxy;
    public final Timeouts timeouts = new Timeouts();
    /**
     * Kept in insertion order; putting the same key again replaces its value before anything
     * reaches the connection.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();

    public HttpURLConnection build() throws IOException {
        return open(method);
    }

    /**
     * Takes the method as an argument instead of using the field, so one builder can open, for
     * example, a HEAD and then a GET without changing its state.
     */
    public HttpURLConnection open(String method) throws IOException {
        // A malformed url fails here with MalformedURLException, which is an IOException.
        URL target = new URL(url);
        // A ProxyInfo whose proxy is null gets the default routing, the same as having no
        // ProxyInfo at all.
        HttpURLConnection connection = (HttpURLConnection) (proxy != null && proxy.proxy != null
                ? target.openConnection(proxy.proxy) : target.openConnection());
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeouts.connectTimeout);
        connection.setReadTimeout(timeouts.readTimeout);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }
}
