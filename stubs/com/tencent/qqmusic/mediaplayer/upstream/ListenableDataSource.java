// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

/**
 * A data source that tells a listener when reads wait for data, and asks it whether to retry a
 * failed load.
 */
public abstract class ListenableDataSource implements IDataSource {

    public interface Listener {
        default void onBufferStart() {
        }

        default void onBufferEnd() {
        }

        /** The delay (ms) after which a failed load is tried again, or -1. */
        default long getRetryDelay(IOException e) {
            return -1;
        }

        default void onLoadProgress(long loaded, long total) {
        }
    }

    protected volatile Listener listener;

    public void setListener(ListenableDataSource.Listener listener) {
        this.listener = listener;
    }
}
