// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.sink;

import java.io.Closeable;
import java.io.IOException;

/** Where loaded bytes are written. */
public interface DataSink extends Closeable {
    void open() throws IOException;

    /** Writes length bytes at position; the count written. */
    int write(long position, byte[] data, int offset, int length) throws IOException;
}
