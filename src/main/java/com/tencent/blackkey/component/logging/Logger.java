/*
 * Every public overload funnels into the private log(priority, tag, msg, t), and long names such
 * as warn, error and exception forward to the one-letter methods. Overloads that take a Throwable
 * but no varargs pass msg unformatted, and log appends the stack trace to the text.
 */
package com.tencent.blackkey.component.logging;

import android.util.Log;

import java.util.Locale;

/**
 * Static logging front used across the app: every call goes to android.util.Log and to the log
 * adapters added to orhanobut's Logger (the process's log file). A message with
 * arguments is formatted with String.format first; a format that does not fit its arguments is
 * logged as it stands, and nothing thrown while logging reaches the caller.
 */
public final class Logger {

    private Logger() {
    }

    public static void v(String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, format(msg, args), null);
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, format(msg, args), null);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, tag, format(msg, args), null);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, tag, format(msg, args), null);
    }

    /**
     * No formatting runs here, so a literal % in msg passes through unchanged.
     */
    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    /**
     * With a null message, the text is an empty line followed by the stack trace.
     */
    public static void w(String tag, Throwable t) {
        log(Log.WARN, tag, null, t);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, format(msg, args), null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    /**
     * Logs at ERROR, the same as e(tag, msg, t).
     */
    public static void logException(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    public static void e(String tag, Throwable t) {
        log(Log.ERROR, tag, null, t);
    }

    public static void e(String tag, Throwable t, String msg, Object... args) {
        log(Log.ERROR, tag, format(msg, args), t);
    }

    public static void verbose(String tag, String msg, Object... args) {
        v(tag, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        d(tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        i(tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        w(tag, msg, args);
    }

    public static void warn(String tag, String msg, Throwable t) {
        w(tag, msg, t);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable t) {
        w(tag, msg, t);
    }

    public static void error(String tag, String msg, Object... args) {
        e(tag, msg, args);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void error(String tag, Throwable t) {
        e(tag, t);
    }

    public static void error(String tag, Throwable t, String msg, Object... args) {
        log(Log.ERROR, tag, format(msg, args), t);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /**
     * The arguments come in a different order from errorWithThrowable(tag, msg, t), but the result
     * is the same.
     */
    public static void errorWithThrowable(String tag, Throwable t, String msg) {
        e(tag, msg, t);
    }

    public static void exception(String tag, Throwable t) {
        e(tag, t);
    }

    public static void printException(String tag, Throwable t) {
        e(tag, t);
    }

    public static void exception(String tag, Throwable t, String msg) {
        e(tag, msg, t);
    }

    public static void exception(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /**
     * Calls i with empty varargs, so msg is logged as it stands, even if it contains %.
     */
    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    private static String format(String msg, Object[] args) {
        // With no arguments the text is kept as it is, so "100%" logs literally; a null msg stays
        // null, and log turns it into empty text.
        if (msg == null || args == null || args.length == 0) {
            return msg;
        }
        // Locale.US makes %.1f of 1.5 give 1.5 on every device, never 1,5. A mismatch such as "%d"
        // with "x" throws here, and "%d" is logged unchanged.
        try {
            return String.format(Locale.US, msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        try {
            String text = msg == null ? "" : msg;
            if (t != null) {
                // The stack trace goes on its own lines after the message.
                text = text + '\n' + Log.getStackTraceString(t);
            }
            // A null tag becomes "" for android.util.Log, while the second sink receives the tag
            // as passed.
            Log.println(priority, tag == null ? "" : tag, text);
            // The trace is already part of text, so no throwable is passed on.
            com.orhanobut.logger.Logger.log(priority, tag, text, null);
        } catch (Throwable ignored) {
            // logging never fails its caller
        }
    }
}
