/*
 * Static logging facade that sends every call to a replaceable LogPrinter, which by default writes
 * through android.util.Log. The overloads that take a Throwable append a newline and the stack
 * trace text to the message before sending it. setPrinter can swap the printer at any time, and a
 * null printer makes calls fall back to the default.
 */
package com.tencent.karaoke.recordsdk.b;

import android.util.Log;

public class Logger {

    /**
     * Maps each level to the matching Log call; info2 also uses Log.i, and flush does nothing.
     */
    private static final LogPrinter DEFAULT_PRINTER = new LogPrinter(){

        @Override
        public void verbose(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void info2(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void flush(){}
    };

    public static void verbose(String tag, String msg) {
        getPrinter().verbose(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        getPrinter().verbose(tag, msg + '\n' + stackTraceOf(tr));
    }

    /**
     * Sent to the printer's info2 rather than info, so a custom printer receives both info levels
     * on one method; this class never calls LogPrinter.info.
     */
    public static void info(String tag, String msg) {
        getPrinter().info2(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        getPrinter().info2(tag, msg + '\n' + stackTraceOf(tr));
    }

    public static void info2(String tag, String msg) {
        getPrinter().info2(tag, msg);
    }

    public static void info2(String tag, String msg, Throwable tr) {
        getPrinter().info2(tag, msg + '\n' + stackTraceOf(tr));
    }

    public static void warn(String tag, String msg) {
        getPrinter().warn(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        getPrinter().warn(tag, msg + '\n' + stackTraceOf(tr));
    }

    /**
     * Logs the stack trace alone at warn level, with no message before it.
     */
    public static void warn(String tag, Throwable tr) {
        getPrinter().warn(tag, stackTraceOf(tr));
    }

    public static void error(String tag, String msg) {
        getPrinter().error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        getPrinter().error(tag, msg + '\n' + stackTraceOf(tr));
    }

    public static void printException(String tag, Throwable tr) {
        getPrinter().error(tag, stackTraceOf(tr));
    }

    public static void flush(){
        getPrinter().flush();
    }

    /**
     * Volatile, so a printer set on one thread is seen by logging threads that read it without
     * taking a lock.
     */
    private static volatile LogPrinter printer = DEFAULT_PRINTER;

    public static void setPrinter(LogPrinter printer) {
        synchronized (Logger.class) {
            Logger.printer = printer;
        }
    }

    private static LogPrinter getPrinter() {
        // Reads the field once into a local so that the null check and the return use the same
        // value even if setPrinter runs at the same time.
        LogPrinter printer = Logger.printer;
        return printer == null ? DEFAULT_PRINTER : printer;
    }

    private static String stackTraceOf(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public interface LogPrinter {
        void      verbose(String tag, String msg);
        void      info   (String tag, String msg);
        void      info2  (String tag, String msg);
        void      warn   (String tag, String msg);
        void      error  (String tag, String msg);
        void      flush  ();
    }
}
