// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Opens ranged GET requests. */
public class DefaultHttpClient {

    private static final int TIMEOUT_MS = 15000;

    /** A GET of url from byte start on, with the given headers. */
    public HttpURLConnection open(String url, Map<String, String> headers, long start) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (start > 0) {
            connection.setRequestProperty("Range", "bytes=" + start + "-");
        }
        return connection;
    }
}
