/*
 * Static wrapper that forwards push-module log calls to the shared Logger, prefixing each tag with
 * an empty constant. The overloads that take params first format the message through
 * formatMessage.
 */
package com.tencent.qqmusicbaby.push;

import com.tencent.blackkey.component.logging.Logger;

import java.util.Locale;

public class PushLogger {

    private static final String EMPTY_TAG = "";

    public static void info(String tag, String msg) {
        Logger.i(EMPTY_TAG + tag, msg);
    }

    public static void info(String tag, String msg, Object... params) {
        String logMsg = formatMessage(msg, params);
        Logger.i(EMPTY_TAG + tag, logMsg);
    }

    public static void debug(String tag, String msg) {
        Logger.d(EMPTY_TAG + tag, msg);
    }

    public static void debug(String tag, String msg, Object... params) {
        String logMsg = formatMessage(msg, params);
        Logger.d(EMPTY_TAG + tag, logMsg);
    }

    public static void error(String tag, String msg) {
        Logger.e(EMPTY_TAG + tag, msg);
    }

    public static void error(String tag, String msg, Object... params) {
        String logMsg = formatMessage(msg, params);
        Logger.e(EMPTY_TAG + tag, logMsg);
    }

    /**
     * Logs only the throwable, at warning level, with no message.
     */
    public static void info(String tag, Throwable e) {
        Logger.w(EMPTY_TAG + tag, e);
    }

    /**
     * Logs at error level with both the message and the throwable.
     */
    public static void info(String tag, String msg, Throwable e) {
        Logger.e(EMPTY_TAG + tag, msg, e);
    }

    /**
     * A null message becomes an empty string, and a null params array returns the message
     * unchanged. A format mismatch, such as %d given a string, is caught and also yields an empty
     * string after a warning. The US locale keeps number formatting the same on every device.
     */
    public static String formatMessage(String msg, Object... params) {
        try {
            if (msg == null) {
                msg = "";
            } else if (params != null) {
                msg = String.format(Locale.US, msg, params);
            }
            return msg;
        } catch (Exception e) {
            Logger.w(EMPTY_TAG, "formatMessage failed: " + msg, e);
            return "";
        }
    }
}
