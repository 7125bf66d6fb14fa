// Stand-in for the vendor audio engine's stream data source (com.tencent.qqmusic.mediaplayer).
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream that can only go forward: a read behind the current position opens a new
 * stream from the factory.
 */
public class InputStreamDataSource implements IDataSource {

    public interface StreamFactory {
        InputStream create() throws IOException;
    }

    private final StreamFactory factory;
    private InputStream stream;
    private long position;
    private long size = -1;

    public InputStreamDataSource(StreamFactory factory) {
        this.factory = factory;
    }

    @Override
    public void open() throws IOException {
        reopen();
        size = stream.available();
    }

    private void reopen() throws IOException {
        if (stream != null) {
            stream.close();
        }
        stream = factory.create();
        if (stream == null) {
            throw new IOException("no stream from " + factory);
        }
        position = 0;
    }

    @Override
    public int readAt(long pos, byte[] buffer, int offset, int size) throws IOException {
        if (pos < position) {
            reopen();
        }
        while (position < pos) {
            long skipped = stream.skip(pos - position);
            if (skipped <= 0) {
                return -1;
            }
            position += skipped;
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

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    @Override
    public String toString() {
        return "InputStreamDataSource(" + factory + ")";
    }
}
