/*
 * Builds network log lines with a bracketed prefix made from a tag, and optionally a request id
 * and a request name, and writes them all through CycloneLog under the single tag MUSIC_NETWORK.
 * Each overload formats its prefix and its message separately with formatMessage, then joins them.
 * The debug overloads write at warn level.
 */
package com.tencent.qqmusicplayerprocess.network.netlog;

import android.text.TextUtils;
import android.util.Log;

import com.lordaren.cyclone.ClientConstants;
import com.lordaren.cyclone.CycloneLog;

import java.util.Locale;

/**
 * Logging helpers for network related messages
 */
public class NetworkLog {

    public static final String TAG = "MUSIC_NETWORK";
    public static final String TAG_FORMAT = "[%s]";
    public static final String RID_TAG_FORMAT = "[rid=%d][%s]";
    /**
     * When reqName is empty the name slot is blank, so rid 5 and tag T give [rid=5][T], the same
     * as RID_TAG_FORMAT.
     */
    public static final String RID_NAME_TAG_FORMAT = "[rid=%d]%s[%s]";

    public static void logError(String tag, String message, Object... args) {
        // For tag T, message x=%d and argument 3, msg is [T]x=3.
        String msg = formatMessage(TAG_FORMAT, tag) + formatMessage(message, args);
        CycloneLog.error(TAG, msg);
    }

    public static void logInfo(String tag, String message, Object... args) {
        String msg = formatMessage(TAG_FORMAT, tag) + formatMessage(message, args);
        CycloneLog.info(TAG, msg);
    }

    public static void logWarn(String tag, String message, Object... args) {
        String msg = formatMessage(TAG_FORMAT, tag) + formatMessage(message, args);
        CycloneLog.warn(TAG, msg);
    }

    /**
     * Goes through CycloneLog.warn like the other debug overloads, so these lines appear at warn
     * level.
     */
    public static void logDebug(String tag, String message,
            Object... args) {
                String msg = formatMessage(TAG_FORMAT, tag) + formatMessage(message, args);
                CycloneLog.warn(TAG, msg);
    }

    public static void logError(int rid, String tag, String message, Object... args) {
        String msg =
                formatMessage(RID_TAG_FORMAT, rid, tag) + formatMessage(message, args);
        CycloneLog.error(TAG, msg);
    }

    public static void logInfo(int rid, String tag, String message, Object... args) {
        String msg =
                formatMessage(RID_TAG_FORMAT, rid, tag) + formatMessage(message, args);
        CycloneLog.info(TAG, msg);
    }

    public static void logWarn(int rid, String tag, String message, Object... args) {
        String msg =
                formatMessage(RID_TAG_FORMAT, rid, tag) + formatMessage(message, args);
        CycloneLog.warn(TAG, msg);
    }

    public static void logDebug(int rid, String tag, String message,
            Object... args) {
                String msg =
                        formatMessage(RID_TAG_FORMAT, rid, tag) + formatMessage(message, args);
                CycloneLog.warn(TAG, msg);
    }

    public static void logError(String reqName, int rid, String tag, String message, Object... args) {
        // A non-empty name is bracketed first, so name N, rid 5 and tag T give the prefix
        // [rid=5][N][T].
        String localName = TextUtils.isEmpty(reqName) ? "" : "[" + reqName + "]";
        String msg =
                formatMessage(RID_NAME_TAG_FORMAT, rid, localName, tag) + formatMessage(message, args);
        CycloneLog.error(TAG, msg);
    }

    public static void logInfo(String reqName, int rid, String tag, String message, Object... args) {
        String localName = TextUtils.isEmpty(reqName) ? "" : "[" + reqName + "]";
        String msg =
                formatMessage(RID_NAME_TAG_FORMAT, rid, localName, tag) + formatMessage(message, args);
        CycloneLog.info(TAG, msg);
    }

    public static void logWarn(String reqName, int rid, String tag, String message, Object... args) {
        String localName = TextUtils.isEmpty(reqName) ? "" : "[" + reqName + "]";
        String msg =
                formatMessage(RID_NAME_TAG_FORMAT, rid, localName, tag) + formatMessage(message, args);
        CycloneLog.warn(TAG, msg);
    }

    public static void logDebug(String reqName, int rid, String tag, String message,
                                Object... args) {
        String localName = TextUtils.isEmpty(reqName) ? "" : "[" + reqName + "]";
        String msg =
                formatMessage(RID_NAME_TAG_FORMAT, rid, localName, tag) + formatMessage(message, args);
        CycloneLog.warn(TAG, msg);
    }

    /**
     * Builds the same prefix as the other named overloads and passes t to CycloneLog.error so its
     * stack trace is logged.
     */
    public static void logError(String reqName, int rid, String tag, Throwable t, String message, Object... args) {
        String localName = TextUtils.isEmpty(reqName) ? "" : "[" + reqName + "]";
        String msg =
                formatMessage(RID_NAME_TAG_FORMAT, rid, localName, tag) + formatMessage(message, args);
        CycloneLog.error(TAG, msg, t);
    }

    /**
     * No message formatting here; only the tag is wrapped in brackets.
     */
    public static void logError(String tag, Throwable t) {
        CycloneLog.error(TAG, "[" + tag +"]", t);
    }

    /**
     * Returns the full stack trace when ClientConstants.DEBUG is set, otherwise only the
     * throwable's toString.
     */
    public static String describeThrowable(Throwable t) {
        return ClientConstants.DEBUG ? Log.getStackTraceString(t) : t.toString();
    }

    /**
     * A null format gives an empty string and null args give the format unchanged. An empty
     * varargs array still goes through String.format, so a stray % in a message can throw; that is
     * logged and yields an empty string. Locale.US keeps number output the same whatever the
     * device locale.
     */
    public static String formatMessage(String format, Object... args) {
        try {
            return format == null ? "" : args == null ? format : String.format(Locale.US,
                    format, args);
        } catch (Exception e) {
            CycloneLog.error(TAG, "formatMessage failed: " + format, e);
        }
        return "";
    }
}
