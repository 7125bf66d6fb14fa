/*
 * Provides a single process-wide logger for the wns log file, plus static level helpers that all
 * forward to its writeLog. Verbose, debug, info, warn and error are passed as 1, 2, 4, 8 and 16.
 * The constructor passes flush true, so the first call to any helper also registers this logger as
 * the target of BaseLogger.log.
 */
package com.tencent.wns.log2;

import com.tencent.base.common.LogTarget;

public final class WnsLogger extends BaseLogger implements LogTarget {
    private static volatile WnsLogger instance;

    /**
     * Double-checked locking on a volatile field: the unsynchronised read is the fast path, and
     * the second check inside the lock stops two threads from each running the native
     * initialisation.
     */
    public static WnsLogger getInstance() {
        if (instance == null) {
            synchronized (WnsLogger.class) {
                if (instance == null) {
                    instance = new WnsLogger();
                }
            }
        }
        return instance;
    }

    public static void verbose(String tag, String msg) {
        getInstance().writeLog(1, tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable exception) {
        getInstance().writeLog(1, tag, msg, exception);
    }

    public static void debug(String tag, String msg) {
        getInstance().writeLog(2, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable e) {
        getInstance().writeLog(2, tag, msg, e);
    }


    public static void info(String tag, String msg) {
        getInstance().writeLog(4, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable exception) {
        getInstance().writeLog(4, tag, msg, exception);
    }


    public static void warn(String tag, String msg) {
        getInstance().writeLog(8, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable exception) {
        getInstance().writeLog(8, tag, msg, exception);
    }

    public static void error(String tag, String msg) {
        getInstance().writeLog(16, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable exception) {
        getInstance().writeLog(16, tag, msg, exception);
    }

    /**
     * Protected, so outside callers go through getInstance; it writes to wns.log.
     */
    protected WnsLogger() {
        super(true, WNS_LOG_FILE);
    }

}
