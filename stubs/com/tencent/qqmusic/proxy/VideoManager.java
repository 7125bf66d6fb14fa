// Stand-in for the video cache proxy (com.tencent.qqmusic.proxy): it runs no local proxy and
// caches nothing. getUrl hands back the URL it is given, so the player reads the source
// directly; HTTP error listeners are kept per URL but never told of anything.
package com.tencent.qqmusic.proxy;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoManager {
    private static final String TAG = "VideoManager";
    private static volatile VideoManager instance;

    private final Map<String, VideoProxy.HttpErrorListener> httpErrorListeners = new ConcurrentHashMap<>();
    private volatile VideoProxy.Logger logger;

    private VideoManager() {
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new VideoManager();
        }
    }

    public static VideoManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("VideoManager.init was not called");
        }
        return instance;
    }

    public void setLogger(VideoProxy.Logger logger) {
        this.logger = logger;
    }

    public String getUrl(String url) {
        VideoProxy.Logger log = logger;
        if (log != null) {
            log.i(TAG, "no cache proxy, playing " + url + " directly");
        }
        return url;
    }

    public boolean isCached(String url) {
        return false;
    }

    public void addHttpErrorListener(String url, VideoProxy.HttpErrorListener listener) {
        httpErrorListeners.put(url, listener);
    }

    public void removeHttpErrorListener(String url) {
        httpErrorListeners.remove(url);
    }
}
