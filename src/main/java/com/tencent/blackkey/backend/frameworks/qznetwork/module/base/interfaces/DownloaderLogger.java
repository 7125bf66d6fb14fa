/*
 * Pluggable log sink. NetLog asks the matching isDebugEnabled, isInfoEnabled or isErrorEnabled
 * method before calling debug, info or error, so an implementation can drop a level cheaply.
 */
package com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces;

/** Where the downloader logs to. */
public interface DownloaderLogger {
    boolean isVerboseEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    /**
     * throwable may be null when there is no exception to log, as in NetLog's debug calls.
     */
    void verbose(String tag, String msg, Throwable throwable);

    void debug(String tag, String msg, Throwable throwable);

    void info(String tag, String msg, Throwable throwable);

    void warn(String tag, String msg, Throwable throwable);

    void error(String tag, String msg, Throwable throwable);
}
