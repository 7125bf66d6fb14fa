// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

/**
 * A data source whose bytes arrive while it is read; a streaming listener hears the stream's
 * course in detail (besides the plain listener of a listenable source).
 */
public abstract class StreamingDataSource extends ListenableDataSource {

    public interface Listener {
        /** A read at position has to wait for data. */
        void onBufferStarted(long position);

        void onBufferEnded();

        /** Data up to position arrived; length is the whole size (or -1). */
        void onUpStreamTransfer(long position, long length);

        /** Loading failed: the delay (ms) after which to load again, or -1 to give up. */
        long onStreamingError(IOException e);

        void onStreamingFinished();

        void onStreamingPaused();

        /** A read took size bytes at offset. */
        void onBytesTransferred(long offset, long size);

        /** A read at offset failed; retryInterval is the delay before the next try. */
        void onBytesTransferError(long offset, long size, long retryInterval);

        void onPlayerSeeked();
    }

    private volatile Listener streamingListener;

    public void setListener(Listener listener) {
        this.streamingListener = listener;
    }

    protected StreamingDataSource.Listener streamingListener() {
        return streamingListener;
    }
}
