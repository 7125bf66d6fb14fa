/*
 * Routes log messages either to a registered LogListener or to a native logger reached through
 * WnsNative. Static helpers find the log directory, open or clear the wns and app log files, and
 * produce report files for a time window. A logger writes natively only after its constructor
 * obtains a nonzero handle from nativeInitLogger. A logger constructed with flush true also
 * becomes the target of the static log method. Every file operation resolves its directory through
 * getAppLogPath, which chooses external or internal storage on each call.
 */
package com.tencent.wns.log2;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.tencent.base.AppContext;
import com.tencent.base.common.LogTarget;
import com.tencent.base.os.Device;
import com.tencent.base.os.info.StorageInfo;
import com.tencent.wns.data.Const;
import com.tencent.wns.service.WnsNative;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class BaseLogger implements LogTarget {

    public static final String WNS_LOG_FILE = "wns.log";
    public static final String APP_LOG_FILE = "app.log";

    private static BaseLogger instance;

    public static final long ONE_HOUR_MILLIS = 3600 * 1000L;

    public final static String TAG = "WnsTracer";

    private volatile long loggerHandle = 0;

    private volatile LogListener listener;

    /**
     * Builds LOG_ROOT_DIR/<package name> under external storage when that is usable, otherwise
     * under the app files directory. Directories are created on demand. The internal path is
     * returned even if mkdirs fails. Because the check runs on every call, the chosen root can
     * change between calls as free space or permission changes.
     */
    public static String getAppLogPath() {
        String path = Const.Debug.LOG_ROOT_DIR + File.separator + AppContext.getPackageName();
        StorageInfo deviceSpace = Device.Storage.getExternalInfo();
        // external storage is used only with more than 8 MB free and write permission granted
        if (deviceSpace != null && deviceSpace.getAvailableSize() > 8388608L
                && ContextCompat.checkSelfPermission(AppContext.getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            String sdPath = Environment.getExternalStorageDirectory()
                    + File.separator + path;
            File sp = new File(sdPath);
            // If the external directory can neither be found nor created, control falls through to
            // internal storage.
            if (sp.exists() || sp.mkdirs()) {
                return sdPath;
            }
        }
        String dataPath = AppContext.getFilesDir()
                + File.separator
                + path;
        File dp = new File(dataPath);
        if (!dp.exists()) {
            dp.mkdirs();
        }
        return dataPath;
    }

    /**
     * Returns the log directory itself, not a particular log file.
     */
    public static File getAppLogFile() {
        String path = getAppLogPath();
        return new File(path);
    }

    public static BufferedReader openWnsLogReader(int offset) {
        return openLogReader(WNS_LOG_FILE, offset);
    }

    public static BufferedReader openAppLogReader(int offset) {
        return openLogReader(APP_LOG_FILE, offset);
    }

    /**
     * The native call maps the directory, file name and offset to a concrete path. A null path, or
     * a file that cannot be opened, yields null. A returned reader is the caller's to close.
     */
    private static BufferedReader openLogReader(String fileName, int offset) {
        BufferedReader reader = null;
        String path = WnsNative.nativeGetLogsFile(getAppLogPath(), fileName, offset);
        if (path != null) {
            try {
                File file = new File(path);
                FileReader fileReader = new FileReader(file);
                reader = new BufferedReader(fileReader);
            } catch (FileNotFoundException e) {
                // Ignored
            }
        }
        return reader;
    }

    public static void clearWnsLog() {
        WnsNative.nativeClearLogsFile(getAppLogPath(), WNS_LOG_FILE);
    }

    public static void clearAppLog() {
        WnsNative.nativeClearLogsFile(getAppLogPath(), APP_LOG_FILE);
    }

    /**
     * Messages are dropped until some BaseLogger has been constructed with flush true. The field
     * is copied to a local first, so the null check and the call use the same object.
     */
    public static void log(int level, String tag, String msg, Throwable exception) {
        BaseLogger instance = BaseLogger.instance;
        if (instance != null) {
            instance.writeLog(level, tag, msg, exception);
        }
    }

    public static File getReportClientLog(long toTimestampMillis, long durationMillis) {
        return showLogFile(toTimestampMillis, durationMillis, APP_LOG_FILE, "reportClient.log");
    }

    public static File getReportWnsLog(long toTimestampMillis, long durationMillis) {
        return showLogFile(toTimestampMillis, durationMillis, WNS_LOG_FILE, "reportWns.log");
    }

    /**
     * A toTimestampMillis below 1 means now, and a duration below 1 means 24 hours. Example: a to
     * of 1,000,000,000 and a duration of 0 give from = 1,000,000,000 − 86,400,000 = 913,600,000.
     * The native code writes that window into targetName and returns its path, or null, which
     * becomes null here.
     */
    private static File showLogFile(long toTimestampMillis, long durationMillis, String fileName,
                                    String targetName) {
        long toT;
        if (toTimestampMillis < 1) {
            toT = System.currentTimeMillis();
        } else {
            toT = toTimestampMillis;
        }

        long duration = durationMillis;
        if (duration < 1) {
            duration = 24 * ONE_HOUR_MILLIS;
        }

        long fromT = toT - duration;

        String output = WnsNative.nativeShowLogFile(fromT, toT, fileName, getAppLogPath(),
                targetName);
        if (output == null) {
            return null;
        } else {
            return new File(output);
        }
    }

    /**
     * Uses the same window rules as showLogFile, but merges both the app and wns logs into
     * report.log.
     */
    public static File getReportLogs(long toTimestampMillis, long durationMillis) {
        long toT;
        if (toTimestampMillis < 1) {
            toT = System.currentTimeMillis();
        } else {
            toT = toTimestampMillis;
        }

        long duration = durationMillis;
        if (duration < 1) {
            duration = 24 * ONE_HOUR_MILLIS;
        }

        long fromT = toT - duration;

        String output = WnsNative.nativeShowLogsFile(fromT, toT, APP_LOG_FILE, WNS_LOG_FILE,
                getAppLogPath(), "report.log");
        if (output == null) {
            return null;
        } else {
            return new File(output);
        }
    }

    /**
     * When the directory cannot be created, no native logger is initialised and loggerHandle stays
     * 0. In that case writeLog and flush do nothing unless a listener is set. Initialisation is
     * serialised on the class lock across all instances.
     */
    public BaseLogger(boolean flush, String fileName) {
        String logPath = getAppLogPath();
        File f = new File(logPath);
        if (f.exists() || f.mkdirs()) {
            Log.e(TAG, "log path:" + logPath);
            synchronized (BaseLogger.class) {
                loggerHandle = WnsNative.nativeInitLogger(flush, logPath, fileName);
            }
            // Only a flushing logger is registered for the static log method, and a later one
            // replaces an earlier one.
            if (flush) {
                BaseLogger.instance = this;
            }
        }
    }

    public void setListener(LogListener listener) {
        this.listener = listener;
    }

    public void flushLog() {
        flush();
    }

    /**
     * A listener takes precedence: while one is set, the native log is not flushed here.
     */
    public void flush() {
        if (listener != null) {
            listener.onFlush();
        } else if (loggerHandle != 0) {
            WnsNative.nativeFlushLog(loggerHandle);
        }
    }

    /**
     * 记录日志
     */
    public void writeLog(int logLevel, String logTag, String logMsg, Throwable exception) {
        // With a listener, the message goes to it unchanged and the exception is not passed on.
        // Only the native path appends the stack trace, and it first turns a null message into an
        // empty string.
        if (listener != null) {
            listener.onLog(logLevel, logTag, logMsg);
        } else if (loggerHandle != 0L) {
            if (exception != null) {
                if (logMsg == null) {
                    logMsg = "";
                }
                logMsg += ", Exception:" + Log.getStackTraceString(exception);
            }
            WnsNative.nativeLog(loggerHandle, logLevel, logTag, logMsg);
        }
    }

    /**
     * Once set through setListener, it replaces native output for both writeLog and flush.
     */
    public interface LogListener {
        /**
         * 记录日志
         */
        void onLog(int logLevel, String logTag, String logMsg);

        void onFlush();
    }

}
