package com.tencent.component.thirdpartypush.util;

import com.tencent.component.thirdpartypush.PushGlobal;

/**
 * Push logging: every line goes to the logger given to PushGlobal.init, at the matching level.
 */
public class PushLog {

    public static void verbose(String tag, String msg) {
        print(PushGlobal.LEVEL_VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(PushGlobal.LEVEL_DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        print(PushGlobal.LEVEL_INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable t) {
        print(PushGlobal.LEVEL_INFO, tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        print(PushGlobal.LEVEL_WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable t) {
        print(PushGlobal.LEVEL_WARN, tag, msg, t);
    }

    public static void error(String tag, String msg) {
        print(PushGlobal.LEVEL_ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable t) {
        print(PushGlobal.LEVEL_ERROR, tag, msg, t);
    }

    private static void print(int level, String tag, String msg, Throwable t) {
        PushGlobal.getLogger().print(level, tag, msg, t);
    }
}
