/*
 * Bridges the downloader's logging interface to the app Logger and reports every level as enabled,
 * so no level is filtered at this layer.
 */
package com.tencent.blackkey.backend.frameworks.downloadservice;

import com.tencent.blackkey.backend.frameworks.qznetwork.module.base.interfaces.DownloaderLogger;
import com.tencent.blackkey.component.logging.Logger;

public class DownloadLogAdapter implements DownloaderLogger {
    @Override
    public boolean isVerboseEnabled() {
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public void verbose(String tag, String msg, Throwable throwable) {
        // verbose and debug pass the throwable inside an argument array, while info and warn pass
        // it directly.
        Logger.verbose(tag, msg, new Object[]{throwable});
    }

    @Override
    public void debug(String tag, String msg, Throwable throwable) {
        Logger.debug(tag, msg, new Object[]{throwable});
    }

    @Override
    public void info(String tag, String msg, Throwable throwable) {
        Logger.info(tag, msg, throwable);
    }

    @Override
    public void warn(String tag, String msg, Throwable throwable) {
        Logger.warn(tag, msg, throwable);
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        // error takes the throwable before the message, the reverse of the other calls.
        Logger.error(tag, throwable, msg);
    }
}
