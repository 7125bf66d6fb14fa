/*
 * Each call reads the volatile logger once into a local, so a concurrent setLogger can't switch
 * sinks between the level check and the call. With no logger set, every message goes to Logger;
 * with one set, a message is passed on only when its level is enabled.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.log;

import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.DownloaderLogger;
import com.tencent.blackkey.component.logging.Logger;

/** The downloader's log: to the logger given to DownloaderManager.init, else to the app's Logger. */
public final class NetLog {

    private static volatile DownloaderLogger logger;

    private NetLog() {
    }

    public static void setLogger(DownloaderLogger downloaderLogger) {
        // Setting null sends the messages back to the app's Logger.
        logger = downloaderLogger;
    }

    public static void debug(String tag, String msg) {
        DownloaderLogger l = logger;
        if (l == null) Logger.d(tag, msg);
        else if (l.isDebugEnabled()) l.debug(tag, msg, null);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        DownloaderLogger l = logger;
        // Logger.i takes no throwable here, so the throwable's text is appended to the message; a
        // null throwable adds nothing.
        if (l == null) Logger.i(tag, msg + (t == null ? "" : " " + t));
        else if (l.isInfoEnabled()) l.info(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        DownloaderLogger l = logger;
        if (l == null) Logger.e(tag, msg, t);
        else if (l.isErrorEnabled()) l.error(tag, msg, t);
    }
}
