// Stand-in for the vendor audio engine's streaming request (com.tencent.qqmusic.mediaplayer).
package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;

import java.util.Map;

public class StreamingRequest extends UriSpec {

    public StreamingRequest(Uri uri, Map<String, String> headers) {
        super(uri, headers);
    }
}
