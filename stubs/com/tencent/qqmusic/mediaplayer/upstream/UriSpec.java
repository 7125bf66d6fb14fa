// Stand-in for the vendor audio engine's request type (com.tencent.qqmusic.mediaplayer).
package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;

import java.util.Map;

/**
 * A uri with the headers to request it with.
 */
public class UriSpec implements DataSource {

    public final Uri uri;
    public final Map<String, String> headers;

    public UriSpec(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return String.valueOf(uri);
    }
}
