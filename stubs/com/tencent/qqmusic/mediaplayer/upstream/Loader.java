// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

/**
 * Loads a source's bytes into the buffer a {@link LoaderDataSource} reads from, reporting through
 * its callback. Each pair of defaults below is one operation under the two names loaders use; a
 * loader implements one of each pair.
 */
public interface Loader {

    void prepare() throws IOException;

    boolean isLoading();

    void cancelLoading();

    default void startLoading(Chunk chunk) {
        startLoading((DataRange) chunk);
    }

    default void startLoading(DataRange range) {
        startLoading(range instanceof Chunk ? (Chunk) range : new Chunk(null, range.start, range.length));
    }

    default void terminate() throws InterruptedException {
        shutdown();
    }

    default void shutdown() throws InterruptedException {
        terminate();
    }

    /** The whole size of the source, once known. */
    default long getContentLength() {
        return getUpstreamSize();
    }

    default long getUpstreamSize() {
        return getContentLength();
    }

    interface Factory {
        Loader createLoader(Listener listener);
    }

    /** What a loader reports: loading on/off, bytes [from, to) loaded, the end, an error. */
    interface Callback {
        void onLoadingChanged(boolean loading);

        void onProgress(long from, long to);

        void onComplete();

        void onLoadError(IOException e);
    }

    /** A callback that also takes inclusive ranges, the end, cancels and bytes cached before. */
    interface Listener extends Callback {
        default void onLoadProgress(long start, long endInclusive) {
            onProgress(start, endInclusive + 1);
        }

        default void onLoadCompleted() {
            onComplete();
        }

        default void onLoadCancelled(boolean terminated) {
            onLoadingChanged(false);
        }

        default void setCachedRange(long start, long endInclusive) {
            onProgress(start, endInclusive + 1);
        }
    }
}
