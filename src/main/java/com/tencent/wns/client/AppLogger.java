/*
 * Process-wide logger that writes to a log named "app.log" through BaseLogger. Each static helper
 * fetches the single lazily created instance and passes writeLog a fixed severity value, the tag,
 * the message and an optional throwable.
 */
package com.tencent.wns.client;

import com.tencent.wns.log2.BaseLogger;

public class AppLogger extends BaseLogger {

    public AppLogger() {
        super(true, "app.log");
    }

    public static AppLogger instance;

    public static AppLogger getInstance() {
        if (instance == null) {
            synchronized (AppLogger.class) {
                // The second check, made under the class lock, stops two threads that both saw
                // null from each creating a logger; only the first thread to enter builds it.
                if (instance == null) {
                    instance = new AppLogger();
                }
            }
        }
        return instance;
    }

    public static final void logVerbose(String tag, String msg) {
        // Severity values rise with the method: 1 for verbose, 2 for debug, 4 for info, 8 for warn
        // and 16 for error. The two-argument forms pass a null throwable.
        AppLogger.getInstance().writeLog(1, tag, msg, null);
    }

    public static final void logVerbose(String tag, String msg, Throwable tr) {
        AppLogger.getInstance().writeLog(1, tag, msg, tr);
    }

    public static final void logDebug(String tag, String msg) {
        AppLogger.getInstance().writeLog(2, tag, msg, null);
    }

    public static final void logDebug(String tag, String msg, Throwable tr) {
        AppLogger.getInstance().writeLog(2, tag, msg, tr);
    }

    public static final void logInfo(String tag, String msg) {
        AppLogger.getInstance().writeLog(4, tag, msg, null);
    }

    public static final void logInfo(String tag, String msg, Throwable tr) {
        AppLogger.getInstance().writeLog(4, tag, msg, tr);
    }

    public static final void logWarn(String tag, String msg) {
        AppLogger.getInstance().writeLog(8, tag, msg, null);
    }

    public static final void logWarn(String tag, String msg, Throwable tr) {
        AppLogger.getInstance().writeLog(8, tag, msg, tr);
    }

    public static final void logError(String tag, String msg) {
        AppLogger.getInstance().writeLog(16, tag, msg, null);
    }

    public static final void logError(String tag, String msg, Throwable tr) {
        AppLogger.getInstance().writeLog(16, tag, msg, tr);
    }

    public static void flush4() {
        // Calls flush on the shared instance, creating that instance first if nothing has logged
        // yet.
        AppLogger.getInstance().flush();
    }
}
