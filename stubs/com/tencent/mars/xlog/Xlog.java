/*
 * Stand-in for the Mars xlog library (native libmarsxlog): appenderOpen opens one plain-text log
 * file, "<nameprefix>.log" in the log folder it is given, and every line at or above the opened
 * level is appended to it at once ("[level][time][pid, tid][tag] message"), so there is nothing
 * to flush. Opening again moves the appender to the new folder. No cache folder, compression or
 * encryption.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int AppednerModeAsync = 0;

    private static final String LEVELS = "VDIWEF";

    private static Writer writer;
    private static int level;
    private static boolean consoleLogOpen;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                                 String nameprefix, int cacheDays, String pubkey) {
        close();
        Xlog.level = level;
        File dir = new File(logDir);
        dir.mkdirs();
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, nameprefix + ".log"), true),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            android.util.Log.e("Xlog", "can't open the log file in " + logDir, e);
        }
    }

    public static synchronized void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    private static synchronized void write(int logLevel, String tag, int pid, long tid, String log) {
        if (logLevel < level) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(Math.min(logLevel + android.util.Log.VERBOSE, android.util.Log.ASSERT), tag, log);
        }
        if (writer == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            writer.write("[" + LEVELS.charAt(logLevel) + "][" + time + "][" + pid + ", " + tid + "][" + tag + "] " + log + "\n");
            writer.flush();
        } catch (IOException e) {
            android.util.Log.e("Xlog", "can't write the log file", e);
        }
    }

    private static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // the file is closed either way
            }
            writer = null;
        }
    }

    @Override
    public void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(0, tag, pid, tid, log);
    }

    @Override
    public void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(1, tag, pid, tid, log);
    }

    @Override
    public void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(2, tag, pid, tid, log);
    }

    @Override
    public void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(3, tag, pid, tid, log);
    }

    @Override
    public void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(4, tag, pid, tid, log);
    }

    @Override
    public void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        write(5, tag, pid, tid, log);
    }

    @Override
    public int getLogLevel() {
        return level;
    }

    @Override
    public void appenderClose() {
        close();
    }

    @Override
    public void appenderFlush(boolean isSync) {
        // every line is written through at once
    }
}
