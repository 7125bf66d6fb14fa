// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqmusic.mediaplayer.buffer.Buffer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Loads a chunk on its own thread: the uri loader gives the request, the data source it creates
 * is copied into the buffer it creates. Callbacks run on the given looper.
 */
public abstract class DefaultLoader implements Loader {

    private final Handler handler;
    private final UriLoader uriLoader;
    private final Listener listener;
    private volatile boolean loading;
    private volatile boolean cancelled;
    private volatile long contentLength = -1;
    private Thread thread;

    public DefaultLoader(Looper looper, UriLoader uriLoader, Listener listener) {
        this.handler = new Handler(looper);
        this.uriLoader = uriLoader;
        this.listener = listener;
    }

    protected abstract IDataSource createDataSource(StreamingRequest streamingRequest);

    protected abstract Buffer createBuffer(StreamingRequest streamingRequest);

    @Override
    public void prepare() {
        cancelled = false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void startLoading(Chunk chunk) {
        loading = true;
        cancelled = false;
        uriLoader.startLoading((int) chunk.start, TimeUnit.MILLISECONDS, new UriLoader.Callback() {
            @Override
            public void onLoaded(StreamingRequest request) {
                thread = new Thread(() -> load(request, chunk), "DefaultLoader");
                thread.start();
            }

            @Override
            public void onFailed(Throwable error) {
                loading = false;
                IOException e = error instanceof IOException ? (IOException) error : new IOException(error);
                handler.post(() -> listener.onLoadError(e));
            }
        });
    }

    private void load(StreamingRequest request, Chunk chunk) {
        IDataSource source = createDataSource(request);
        Buffer buffer = createBuffer(request);
        byte[] data = new byte[8192];
        long position = chunk.start;
        try {
            source.open();
            buffer.open();
            contentLength = source.getSize();
            while (!cancelled) {
                int read = source.readAt(position, data, 0, data.length);
                if (read <= 0) {
                    break;
                }
                buffer.write(position, data, 0, read);
                final long from = position;
                position += read;
                final long to = position;
                handler.post(() -> listener.onProgress(from, to));
            }
            loading = false;
            if (cancelled) {
                handler.post(() -> listener.onLoadCancelled(true));
            } else {
                handler.post(listener::onLoadCompleted);
            }
        } catch (IOException e) {
            loading = false;
            handler.post(() -> listener.onLoadError(e));
        } finally {
            try {
                source.close();
                buffer.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void cancelLoading() {
        cancelled = true;
        uriLoader.cancelLoading();
    }

    @Override
    public void terminate() throws InterruptedException {
        cancelLoading();
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            t.join(1000);
        }
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }
}
