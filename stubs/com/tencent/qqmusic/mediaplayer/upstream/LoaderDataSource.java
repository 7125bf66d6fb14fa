// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Reads a buffer (the upstream source) that a {@link Loader} fills from the start: a read waits,
 * up to getWaitTimeout, until the loader has loaded past it. A loading error goes to the listener,
 * which says whether to load again.
 */
public class LoaderDataSource extends StreamingDataSource implements Loader.Listener {

    private final IDataSource upstream;
    private final Loader.Factory loaderFactory;
    private final Object lock = new Object();
    private Loader loader;
    /** Bytes loaded from the start of the source. */
    protected long bufferedSize;
    private long contentLength = -1;
    private boolean complete;
    private IOException error;
    private boolean buffering;
    private boolean closed;

    public LoaderDataSource(IDataSource upstream, Loader.Factory loaderFactory) {
        this.upstream = upstream;
        this.loaderFactory = loaderFactory;
    }

    public Loader getLoader() {
        return loader;
    }

    /** Bytes loaded so far. */
    public long bufferedSize() {
        synchronized (lock) {
            return bufferedSize;
        }
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public void open() throws IOException {
        upstream.open();
        synchronized (lock) {
            closed = false;
            if (loader == null) {
                loader = loaderFactory.createLoader(this);
                loader.prepare();
            }
        }
        continueLoadIfNeeded();
    }

    /** Starts loading from the buffered end unless loading, done or failed. */
    public synchronized boolean continueLoadIfNeeded() {
        Loader current = loader;
        long from;
        synchronized (lock) {
            if (current == null || complete || closed || current.isLoading()) {
                return false;
            }
            error = null;
            from = bufferedSize;
        }
        current.startLoading(new Chunk(upstream, from, -1));
        return true;
    }

    /** How long (ms) a read waits for data at length after error (0 none). */
    protected long getWaitTimeout(long length, int error) {
        return 60 * 1000;
    }

    /** Waits until count bytes are loaded (or all are); false on timeout. */
    public boolean waitForBytes(long count, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            while (bufferedSize < count && !complete && error == null && !closed) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                lock.wait(left);
            }
            return bufferedSize >= count || complete;
        }
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (size == 0) {
            return 0;
        }
        long available = awaitData(position);
        if (available <= 0) {
            return -1;
        }
        int read = upstream.readAt(position, buffer, offset, (int) Math.min(size, available));
        StreamingDataSource.Listener l = streamingListener();
        if (l != null && read > 0) {
            l.onBytesTransferred(position, read);
        }
        return read;
    }

    /** Waits for data at position: the bytes there, 0 at the end. */
    private long awaitData(long position) throws IOException {
        while (true) {
            IOException failure;
            synchronized (lock) {
                if (position < bufferedSize) {
                    endBuffering();
                    return bufferedSize - position;
                }
                if (closed || (complete && position >= bufferedSize)) {
                    endBuffering();
                    return 0;
                }
                failure = error;
                if (failure == null) {
                    startBuffering(position);
                    long timeout = getWaitTimeout(position, 0);
                    long start = System.currentTimeMillis();
                    try {
                        lock.wait(timeout);
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException("interrupted while waiting for data");
                    }
                    if (position >= bufferedSize && !complete && error == null
                            && System.currentTimeMillis() - start >= timeout) {
                        error = new SourceReadException("timed out waiting for data at " + position, String.valueOf(upstream));
                    }
                    continue;
                }
            }
            ListenableDataSource.Listener base = listener;
            StreamingDataSource.Listener l = streamingListener();
            long retry = l != null ? l.onStreamingError(failure) : base != null ? base.getRetryDelay(failure) : -1;
            if (l != null) {
                l.onBytesTransferError(position, 0, retry);
            }
            if (retry <= 0) {
                throw failure;
            }
            try {
                Thread.sleep(retry);
            } catch (InterruptedException e) {
                throw new InterruptedIOException("interrupted before retry");
            }
            continueLoadIfNeeded();
        }
    }

    private void startBuffering(long position) {
        if (!buffering) {
            buffering = true;
            ListenableDataSource.Listener base = listener;
            if (base != null) base.onBufferStart();
            StreamingDataSource.Listener l = streamingListener();
            if (l != null) l.onBufferStarted(position);
        }
    }

    private void endBuffering() {
        if (buffering) {
            buffering = false;
            ListenableDataSource.Listener base = listener;
            if (base != null) base.onBufferEnd();
            StreamingDataSource.Listener l = streamingListener();
            if (l != null) l.onBufferEnded();
        }
    }

    @Override
    public long getSize() throws IOException {
        synchronized (lock) {
            if (contentLength <= 0 && loader != null) {
                contentLength = loader.getContentLength();
            }
            return contentLength > 0 ? contentLength : (complete ? bufferedSize : -1);
        }
    }

    @Override
    public void close() throws IOException {
        Loader current;
        synchronized (lock) {
            closed = true;
            current = loader;
            loader = null;
            lock.notifyAll();
        }
        if (current != null) {
            try {
                current.terminate();
            } catch (InterruptedException ignored) {
            }
        }
        upstream.close();
    }

    //---------------------------
    // loader callback

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onProgress(long from, long to) {
        long length;
        synchronized (lock) {
            if (to > bufferedSize) {
                bufferedSize = to;
            }
            if (loader != null) {
                long size = loader.getContentLength();
                if (size > 0) contentLength = size;
            }
            length = contentLength;
            lock.notifyAll();
        }
        ListenableDataSource.Listener base = listener;
        if (base != null) base.onLoadProgress(to, length);
        StreamingDataSource.Listener l = streamingListener();
        if (l != null) l.onUpStreamTransfer(to, length);
    }

    @Override
    public void onComplete() {
        synchronized (lock) {
            complete = true;
            lock.notifyAll();
        }
        StreamingDataSource.Listener l = streamingListener();
        if (l != null) l.onStreamingFinished();
    }

    @Override
    public void onLoadError(IOException e) {
        synchronized (lock) {
            error = e;
            lock.notifyAll();
        }
    }

    @Override
    public void onLoadCancelled(boolean terminated) {
        synchronized (lock) {
            lock.notifyAll();
        }
        StreamingDataSource.Listener l = streamingListener();
        if (l != null && !terminated) l.onStreamingPaused();
    }

    @Override
    public void setCachedRange(long start, long endInclusive) {
        synchronized (lock) {
            if (start <= bufferedSize && endInclusive + 1 > bufferedSize) {
                bufferedSize = endInclusive + 1;
            }
        }
    }
}
