/*
 * A process-wide singleton, bound to the application context, that creates downloaders on first
 * request and caches them by name, so every caller asking for the same name shares one instance.
 * init puts the given settings and logger into their static holders and then hands the stored
 * context to QzNetwork. getInstance uses double-checked locking on a volatile field, and
 * getDownloader is synchronized around its map.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork;

import android.content.Context;

import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.Downloader;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.impl.DownloaderImpl;
import com.tencent.blackkey.backend.frameworks.qznetwork.downloader.strategy.ConnectionListener;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.DownloaderLogger;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.NetworkConfig;
import com.tencent.blackkey.backend.frameworks.qznetwork.module.log.NetLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's downloaders, one for each name.
 */
public final class DownloaderManager {

    private static volatile DownloaderManager instance;
    private final Context context;
    private final Map<String, Downloader> downloaders = new HashMap<>();
    private ConnectionListener connectionListener;

    private DownloaderManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static DownloaderManager getInstance(Context context) {
        // The unlocked check skips locking once the instance exists, and the check inside the lock
        // stops two threads from each creating one. The volatile field makes the finished object
        // visible to both. The context passed on later calls is ignored.
        if (instance == null) {
            synchronized (DownloaderManager.class) {
                if (instance == null) {
                    instance = new DownloaderManager(context);
                }
            }
        }
        return instance;
    }

    /** Sets the downloaders' settings (the defaults when null) and where they log. */
    public void init(NetworkConfig config, DownloaderLogger logger) {
        // The name is fully qualified because the parameter's type has the same simple name as
        // this config holder.
        com.tencent.blackkey.backend.frameworks.qznetwork.module.config.NetworkConfig.setInstance(config);
        NetLog.setLogger(logger);
        // Gives QzNetwork the stored application context, which getApn needs in order to report
        // anything other than "none".
        QzNetwork.init(context);
    }

    /**
     * HashMap is not thread-safe, so the get-then-put must run under the lock; otherwise two
     * threads could each create a downloader for one name.
     */
    public synchronized Downloader getDownloader(String name) {
        Downloader downloader = downloaders.get(name);
        if (downloader == null) {
            downloader = new DownloaderImpl(context, name);
            downloaders.put(name, downloader);
        }
        return downloader;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }
}
