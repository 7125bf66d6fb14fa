/*
 * Wraps a streaming loader built by a caller-supplied factory so that HTTP read failures can be
 * recovered by switching servers and rebuilding the loader in place. All Loader, progress and
 * listener calls go to whichever inner loader is current, so a swap is invisible to the caller.
 * Inner loader events pass through a LoaderListener that forwards them to the main callback, and
 * on an HttpReadException it first invalidates the cached URL once on a 403, asks the CDN manager
 * to change server, and on success rebuilds the loader from a freshly created request. The error
 * itself is always forwarded afterwards.
 */
package com.tencent.blackkey.backend.frameworks.streaming.audio.upstream;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.blackkey.backend.frameworks.streaming.audio.provider.MediaSourceRegistry;
import com.tencent.blackkey.backend.frameworks.streaming.common.ICdnManager;
import com.tencent.blackkey.backend.frameworks.streaming.common.ISongUrlManager;
import com.tencent.blackkey.common.frameworks.runtime.ContextUtilKt;
import com.tencent.blackkey.component.logging.Logger;
import com.tencent.blackkey.media.player.FileOperationListener;
import com.tencent.blackkey.media.player.PlayArgs;
import com.tencent.blackkey.media.player.PlayerListenerSetter;
import com.tencent.blackkey.media.player.PlayerPropertyListener;
import com.tencent.blackkey.media.player.progress.ProgressListener;
import com.tencent.blackkey.media.player.exceptions.HttpReadException;
import com.tencent.blackkey.media.player.exceptions.StreamSourceException;
import com.tencent.qqmusic.mediaplayer.upstream.DataRange;
import com.tencent.qqmusic.mediaplayer.upstream.Loader;
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest;

import io.reactivex.Single;

import java.io.IOException;

public class QQMusicSongLoader implements PlayerListenerSetter, ProgressListener, Loader {
    private final static String TAG = "QQMusicSongLoader";

    @NonNull
    private final PlayArgs playerConfig;

    /**
     * One listener instance is handed to every inner loader, old and recreated, so all events
     * reach the same main callback.
     */
    @NonNull
    private final LoaderListener loaderListener;

    @NonNull
    private final LoaderFactory factory;

    /**
     * Told the new URI after a rebuild; may be null.
     */
    @Nullable
    private final UriCallback uriCallback;

    /**
     * Receives download result bundles; may be null, in which case bundles are dropped.
     */
    @Nullable
    private final BundleCallback bundleCallback;

    /**
     * Replaced by recreateLoader, so each delegating method reads this field at call time rather
     * than caching it.
     */
    @NonNull
    private Loader loader;

    @NonNull
    private final ICdnManager cdnManager;

    /**
     * URL cache that a 403 response invalidates, at most once per instance.
     */
    @NonNull
    private final ISongUrlManager vkeyCache;


    public QQMusicSongLoader(@NonNull Context context,
                             @NonNull PlayArgs playerConfig,
                             @NonNull Single<StreamingRequest> urls,
                             @NonNull Loader.Callback mainCallback,
                             @NonNull LoaderFactory factory,
                             @Nullable UriCallback uriCallback,
                             @Nullable BundleCallback bundleCallback) {
        this.playerConfig = playerConfig;
        // callback
        this.loaderListener = new LoaderListener(mainCallback);
        // use callback to reload
        this.factory = factory;
        this.uriCallback = uriCallback;
        this.bundleCallback = bundleCallback;
        // cdn manager
        this.cdnManager = ContextUtilKt.modularContext(context).getManager(ICdnManager.class);
        this.vkeyCache = ContextUtilKt.modularContext(context).getManager(ISongUrlManager.class);
        // new loader
        this.loader = factory.create(loaderListener, urls);
    }

    @Override
    public void prepare() throws IOException {
        // Each of these methods forwards to the loader current at that moment; after a rebuild
        // they reach the new one.
        loader.prepare();
    }

    @Override
    public boolean isLoading() {
        return loader.isLoading();
    }

    @Override
    public void cancelLoading() {
        loader.cancelLoading();
    }

    @Override
    public void startLoading(@NonNull DataRange callback) {
        loader.startLoading(callback);
    }

    @Override
    public void shutdown() throws InterruptedException {
        loader.shutdown();
    }

    @Override
    public long getUpstreamSize() {
        return loader.getUpstreamSize();
    }

    @Override
    public void onProgress(long offset) {
        // Read once into a local so the type check and the call use the same loader even if a
        // rebuild swaps the field in between.
        final Loader current = loader;
        if (current instanceof ProgressListener) {
            ((ProgressListener) current).onProgress(offset);
        }
    }

    @Override
    public void setPropertyListener(@NonNull PlayerPropertyListener listener) {
        final Loader current = loader;
        if (current instanceof PlayerListenerSetter) {
            ((PlayerListenerSetter) current).setPropertyListener(listener);
        }
    }

    @Override
    public void setFileOperationListener(@NonNull FileOperationListener listener) {
        final Loader current = loader;
        if (current instanceof PlayerListenerSetter) {
            ((PlayerListenerSetter) current).setFileOperationListener(listener);
        }
    }

    /**
     * Inner class so error handling can reach the managers, the flag and recreateLoader of the
     * outer loader.
     */
    private class LoaderListener implements DownloadServiceLoader.LoaderCallback {
        @NonNull
        private final Loader.Callback callback;

        LoaderListener(@NonNull Loader.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            callback.onLoadingChanged(isLoading);
        }

        @Override
        public void onDownloadResult(@NonNull Bundle bundle) {
            if (QQMusicSongLoader.this.bundleCallback != null) {
                QQMusicSongLoader.this.bundleCallback.onBundle(bundle);
            }
        }

        @Override
        public void onComplete() {
            callback.onComplete();
        }

        @Override
        public void onProgress(long offset, long size) {
            callback.onProgress(offset, size);
        }

        @Override
        public void onLoadError(IOException e) {
            // Only failures whose cause is an HttpReadException get recovery; all other errors go
            // straight to the main callback.
            final Throwable cause = e.getCause();
            if (cause instanceof HttpReadException) {
                // HttpReadException
                final HttpReadException httpException = (HttpReadException) cause;
                Logger.warn(TAG, "[onLoadError] got HttpReadException: " + httpException);

                // Result state -12 is logged as network unavailable and skips both cache
                // invalidation and the server change, since another server would not help.
                if (httpException.getResultState() == -12) {
                    Logger.warn(TAG, "[onLoadError] network unavailable!");
                } else {
                    // invalidate vkey cache
                    final int statusCode = httpException.getStatusCode();
                    final String url = httpException.getUriString();

                    // Only the first 403 clears the cached URL; later 403s go straight to a server
                    // change.
                    if (statusCode == 403 && !vkeyInvalidated) {
                        Logger.info(TAG, "[onLoadError] invalidate vkey cache");
                        vkeyCache.invalidateCache(url);
                        vkeyInvalidated = true;
                    }

                    // switch to another server
                    Logger.info(TAG, "[onLoadError] statusCode: " + statusCode + ", changing cdn...");
                    // A return of 0 means a new server was chosen and the loader is rebuilt; any
                    // other value ends recovery and only the error is forwarded.
                    final int ret = cdnManager.changeCdn(url, statusCode);
                    if (ret == 0) {
                        try {
                            Logger.info(TAG, "[onLoadError] cdn changed. recreating loader...");
                            recreateLoader();
                            Logger.info(TAG, "[onLoadError] all done.");

                        } catch (IOException | StreamSourceException e2) {
                            // A failed rebuild is logged and swallowed; the original error is
                            // still forwarded below.
                            Logger.error(TAG, "[onLoadError] failed to recreate loader!", e2);
                        }
                    } else {
                        Logger.warn(TAG, "[onLoadError] can't change cdn anymore! ret: " + ret);
                    }
                }
            }

            // forward error
            callback.onLoadError(e);
        }
    }

    /**
     * Set after the first 403-triggered invalidation and never reset, limiting invalidation to
     * once for this loader.
     */
    private boolean vkeyInvalidated;

    private void recreateLoader() throws IOException, StreamSourceException {
        // create a new loader
        final StreamingRequest response = (StreamingRequest) MediaSourceRegistry.getSource(playerConfig.getSourceType()).createDataSource(playerConfig);
        final Loader oldLoader = this.loader;
        // The new loader is installed before the old one is shut down, so concurrent delegating
        // calls always find a loader in the field.
        this.loader = factory.create(loaderListener, Single.just(response));
        try {
            oldLoader.shutdown();
        } catch (InterruptedException e) {
            // An interrupt during shutdown restores the flag and the rebuild carries on with
            // preparing the new loader.
            Thread.currentThread().interrupt();
        }
        this.loader.prepare();
        // The new URI is reported only after the new loader prepared without throwing.
        if (this.uriCallback != null) {
            this.uriCallback.onUrlResolved(response.uri);
        }
    }

    public interface LoaderFactory {
        /**
         * Builds an inner loader that reports to the given callback and takes its request from the
         * given Single.
         */
        Loader create(DownloadServiceLoader.LoaderCallback callback, Single<StreamingRequest> url);
    }

    public interface UriCallback {
        void onUrlResolved(Uri uri);
    }

    public interface BundleCallback {
        void onBundle(Bundle bundle);
    }
}
