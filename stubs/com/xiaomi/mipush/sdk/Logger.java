// Stand-in for the Xiaomi push SDK (not available): where the SDK writes its log lines.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
        if (logger != null) {
            logger.setTag(context.getPackageName());
        }
    }

    static void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }
}
