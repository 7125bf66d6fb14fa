/*
 * Reads a system property on a fresh daemon thread and waits at most timeoutMillis, so a slow read
 * cannot hold the caller longer; the daemon flag keeps a stuck reader from holding the process
 * open.
 */
package com.tencent.qqmusic.module.common.util;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.device.SystemProperties;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public final class SystemPropertyUtil {

    private SystemPropertyUtil() {
    }

    /**
     * The system property, or def when it is empty or can't be read within timeoutMillis.
     */
    public static String get(final String key, String def, long timeoutMillis) {
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return SystemProperties.getSystemProperty(key);
            }
        });
        Thread thread = new Thread(task, "getprop-" + key);
        thread.setDaemon(true);
        thread.start();
        try {
            String value = task.get(timeoutMillis, TimeUnit.MILLISECONDS);
            return TextUtils.isEmpty(value) ? def : value;
        } catch (Exception e) {
            // A timeout, a failing read or an interruption all land here; cancel(true) interrupts
            // the reader thread.
            task.cancel(true);
            return def;
        }
    }
}
