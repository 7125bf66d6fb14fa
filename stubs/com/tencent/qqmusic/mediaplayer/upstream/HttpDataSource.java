// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;

import com.tencent.qqmusic.mediaplayer.http.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/** Reads a url forward, opening a new ranged request when a read jumps. */
public class HttpDataSource implements IDataSource {

    private final Uri uri;
    private final Map<String, String> headers;
    private final DefaultHttpClient client;
    private HttpURLConnection connection;
    private InputStream stream;
    private long position;
    private long size = -1;

    public HttpDataSource(Uri uri, Map<String, String> headers, DefaultHttpClient client) {
        this.uri = uri;
        this.headers = headers;
        this.client = client;
    }

    @Override
    public void open() throws IOException {
        connect(0);
    }

    private void connect(long start) throws IOException {
        disconnect();
        connection = client.open(uri.toString(), headers, start);
        int code = connection.getResponseCode();
        if (code != 200 && code != 206) {
            throw new SourceReadException("http status " + code, uri.toString());
        }
        long length = connection.getContentLengthLong();
        long offset = code == 206 ? start : 0;
        if (length >= 0 && size < 0) {
            size = offset + length;
        }
        stream = connection.getInputStream();
        position = offset;
    }

    @Override
    public int readAt(long pos, byte[] buffer, int offset, int size) throws IOException {
        if (stream == null || pos != position) {
            connect(pos);
            while (position < pos) {
                long skipped = stream.skip(pos - position);
                if (skipped <= 0) return -1;
                position += skipped;
            }
        }
        int read = stream.read(buffer, offset, size);
        if (read > 0) {
            position += read;
        }
        return read;
    }

    @Override
    public long getSize() {
        return size;
    }

    private void disconnect() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public void close() throws IOException {
        disconnect();
    }

    @Override
    public String toString() {
        return "HttpDataSource(" + uri + ")";
    }
}
