// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

public class SinkWriteException extends IOException {
    public SinkWriteException(String message) {
        super(message);
    }
}
