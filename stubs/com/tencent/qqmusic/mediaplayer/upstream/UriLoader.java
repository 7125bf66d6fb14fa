// Stand-in for the vendor audio engine (com.tencent.qqmusic.mediaplayer): written from this app's callers only.
package com.tencent.qqmusic.mediaplayer.upstream;

import java.util.concurrent.TimeUnit;

/** Finds the request a song is loaded with. */
public interface UriLoader {

    interface Callback {
        void onLoaded(StreamingRequest request);

        void onFailed(Throwable error);
    }

    void startLoading(int readPosition, TimeUnit timeUnit, Callback callback);

    boolean isLoading();

    void cancelLoading();
}
