/*
 * Static logger that routes IPC log lines to an ILogPrinter. Each line is tagged as prefix + "#" +
 * tag, and its message is "[pid]" followed by the formatted text. While no printer is set, enabled
 * lines are kept in memory with a timestamp. setLogPrinter flushes them as one info message. Each
 * level has a public on/off flag. A failure while logging is reported through android Log.e
 * instead of being thrown.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class IPCLog
{
	private static final String TAG = "IPCLog";
	private static String tagPrefix = "IPC";
	private static ILogPrinter printer;
	private static StringBuffer cacheBuffer;
	private static SimpleDateFormat dateFormat;
	/**
	 * Read once in the static block; if myPid throws, every message carries "[0]".
	 */
	private static int pid = 0;

	static {
		try {
			pid = android.os.Process.myPid();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static boolean DEBUG_LOG_ENABLE = true;
	public static boolean INFO_LOG_ENABLE = true;
	public static boolean ERROR_LOG_ENABLE = true;

	public static void setTagPrefix(String prefix) {
		// A null prefix becomes empty, so tags read like "#FileBridge" instead of
		// "IPC#FileBridge".
		tagPrefix = prefix == null ? "" : prefix;
	}

	public static void setLogPrinter(ILogPrinter printer) {
		IPCLog.printer = printer;
		// Lines cached before a printer existed are emitted as soon as one is set.
		if (printer != null)
			printCacheLog();
	}

	public static void d(String tag, String format, Object... args)
	{
		if (DEBUG_LOG_ENABLE)
			try {
				if (printer != null)
					printer.d(prefixTag(tag), formatMessage(format, args));
				else
					appendCacheLog(tag, format, args);
			} catch (Exception ex) {
				Log.e(tagPrefix, "[d]" + ex.toString());
				ex.printStackTrace();
			}
	}

	public static void i(String tag, String format, Object... args)
	{
		if (INFO_LOG_ENABLE)
			try {
				if (printer != null)
					printer.i(prefixTag(tag), formatMessage(format, args));
				else
					appendCacheLog(tag, format, args);
			} catch (Exception ex) {
				Log.e(tagPrefix, "[i]" + ex.toString());
				ex.printStackTrace();
			}
	}

	public static void e(String tag, String format, Object... args)
	{
		if (ERROR_LOG_ENABLE)
			try {
				if (printer != null)
					printer.e(prefixTag(tag), formatMessage(format, args));
				else
					appendCacheLog(tag, format, args);
			} catch (Exception ex) {
				Log.e(tagPrefix, "[e]" + ex.toString());
				ex.printStackTrace();
			}
	}

	// Keeps log lines in memory until a printer is set
	private static void appendCacheLog(String tag, String format, Object... args)
	{
		if (cacheBuffer == null) {
			cacheBuffer = new StringBuffer();
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
		}
		cacheBuffer.append(dateFormat.format(Long.valueOf(System.currentTimeMillis()))).append(' ').append(prefixTag(tag)).append(formatMessage(format, args)).append('\n');

	}

	private static void printCacheLog()
	{
		try {
			if (cacheBuffer != null) {
				i(TAG, "%s", cacheBuffer.toString());
				// The buffer is emptied after flushing so the same lines are not printed twice;
				// with info logging off it is emptied without output.
				cacheBuffer.setLength(0);
			}
		} catch (Exception ex) {
			Log.e(TAG, "[printCacheLog]" + ex.toString());
			ex.printStackTrace();
		}
	}

	private static String prefixTag(String tag) {
		return tagPrefix + "#" + tag;
	}

	private static String formatMessage(String format, Object... args) {
		// Locale.US keeps the formatting the same on any device. For example, pid 1234, format
		// "[%s] ok" and argument "m" give "[1234][m] ok". A null args array uses the format as it
		// is.
		return (format == null) ? "" : new StringBuilder().append("[").append(pid).append("]").append(args != null ? String.format(Locale.US, format, args) : format).toString();
	}
}
