/*
 * Static entry points that forward each message, tag and optional throwable to one shared
 * BaseLogger instance, which is created lazily on first use with the log file name "ksimsdk.log".
 * Each method passes a fixed level value, from 1 for verbose through 16 for error, doubling at
 * each step.
 */
package com.tencent.wns.log;

import com.tencent.wns.log2.BaseLogger;

public class WnsLogger extends BaseLogger {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built logger;
     * the constructor is public, so other instances can still be made and are not this shared one.
     */
    public static volatile WnsLogger instance;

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

    public WnsLogger() {
        super(false, "ksimsdk.log");
    }

    public static final void verbose(String tag, String msg) {
        WnsLogger.getInstance().writeLog(1, tag, msg, null);
    }

    public static final void verbose(String tag, String msg, Throwable e) {
        WnsLogger.getInstance().writeLog(1, tag, msg, e);
    }

    public static final void debug(String tag, String msg) {
        WnsLogger.getInstance().writeLog(2, tag, msg, null);
    }

    public static final void debug(String tag, String msg, Throwable e) {
        WnsLogger.getInstance().writeLog(2, tag, msg, e);
    }

    public static final void info(String tag, String msg) {
        WnsLogger.getInstance().writeLog(4, tag, msg, null);
    }

    public static final void info(String tag, String msg, Throwable e) {
        WnsLogger.getInstance().writeLog(4, tag, msg, e);
    }

    public static final void warn(String tag, String msg) {
        WnsLogger.getInstance().writeLog(8, tag, msg, null);
    }

    public static final void warn(String tag, String msg, Throwable e) {
        WnsLogger.getInstance().writeLog(8, tag, msg, e);
    }

    public static final void error(String tag, String msg) {
        WnsLogger.getInstance().writeLog(16, tag, msg, null);
    }

    public static final void error(String tag, String msg, Throwable e) {
        WnsLogger.getInstance().writeLog(16, tag, msg, e);
    }

    /**
     * Forwards to flush on the shared instance, creating it first if nothing has been logged yet.
     */
    public static void flushLogs() {
        WnsLogger.getInstance().flush();
    }

}
