/*
 * A static logging front end: each call adds tagPrefix to the tag, then forwards to the installed
 * LogSink or, when none is set, to android.util.Log. Anything thrown while logging is caught and
 * printed to standard error, so a failing sink or a bad format pattern does not reach the caller.
 * With a sink, format arguments pass through untouched; without one, formatMessage applies
 * String.format before the text goes to Log. setDelegate and setDebugEnabled write plain static
 * fields that every later call reads.
 */
package com.bribetro.log;

import android.util.Log;

public class Logger {

	/**
	 * Added in front of every tag; for example, tag "Parser" becomes "Lrc#Parser".
	 */
	public final static String tagPrefix = "Lrc#";

	/**
	 * Null until setDelegate is called; null selects android.util.Log as the output.
	 */
	private static LogSink delegate;
	/**
	 * When true, debug calls on a sink are sent at info level instead; it has no effect on the
	 * android.util.Log path.
	 */
	private static boolean debugEnabled;

	/**
	 * The catch covers both the sink call and the Log call, so an exception from a sink
	 * implementation is printed to standard error rather than thrown; the other logging methods
	 * follow the same pattern.
	 */
	public static void verbose(String tag, String message) {
		try {
			if (delegate != null) {
				delegate.verbose(tagPrefix + tag, message);
			} else {
				Log.v(tagPrefix + tag, message);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The level depends on debugEnabled only when a sink is set: false gives sink.debug and true
	 * gives sink.info; without a sink, Log.d is used either way.
	 */
	public static void debug(String tag, String message) {
		try {
			if (delegate != null) {
				if (!debugEnabled) {
					delegate.debug(tagPrefix + tag, message);
				} else {
					delegate.info(tagPrefix + tag, message);
				}
			} else {
				Log.d(tagPrefix + tag, message);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void info(String tag, String message) {
		try {
			if (delegate != null) {
				delegate.info(tagPrefix + tag, message);
			} else {
				Log.i(tagPrefix + tag, message);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void warn(String tag, String message) {
		try {
			if (delegate != null) {
				delegate.warn(tagPrefix + tag, message);
			} else {
				Log.w(tagPrefix + tag, message);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void error(String tag, String message) {
		try {
			if (delegate != null) {
				delegate.error(tagPrefix + tag, message);
			} else {
				Log.e(tagPrefix + tag, message);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The sink receives the raw message and args; only the Log fallback formats them.
	 */
	public static void verbose(String tag, String message, Object... args) {
		try {
			if (delegate != null) {
				delegate.verbose(tagPrefix + tag, message, args);
			} else {
				Log.v(tagPrefix + tag, formatMessage(message, args));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void debug(String tag, String message, Object... args) {
		try {
			if (delegate != null) {
				if (!debugEnabled) {
					delegate.debug(tagPrefix + tag, message, args);
				} else {
					delegate.info(tagPrefix + tag, message, args);
				}
			} else {
				Log.d(tagPrefix + tag, formatMessage(message, args));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void info(String tag, String message, Object... args) {
		try {
			if (delegate != null) {
				delegate.info(tagPrefix + tag, message, args);
			} else {
				Log.i(tagPrefix + tag, formatMessage(message, args));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void warn(String tag, String message, Object... args) {
		try {
			if (delegate != null) {
				delegate.warn(tagPrefix + tag, message, args);
			} else {
				Log.w(tagPrefix + tag, formatMessage(message, args));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void error(String tag, String message, Object... args) {
		try {
			if (delegate != null) {
				delegate.error(tagPrefix + tag, message, args);
			} else {
				Log.e(tagPrefix + tag, formatMessage(message, args));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Formats only when at least one argument is present: ("%d items", [3]) gives "3 items", while
	 * ("100%", null or empty) returns "100%" untouched. A pattern that does not match its
	 * arguments throws here, and the caller's catch prints it, so that message is not logged.
	 */
	private static String formatMessage(String message, Object... args) {
		return (args != null && args.length > 0) ? String.format(message, args) : message;
	}

	/**
	 * The throwable is forwarded unchanged; android.util.Log writes its stack trace after the
	 * message.
	 */
	public static void verbose(String tag, String message, Throwable ex) {
		try {
			if (delegate != null) {
				delegate.verbose(tagPrefix + tag, message, ex);
			} else {
				Log.v(tagPrefix + tag, message, ex);
			}
		} catch (Throwable ex1) {
			ex1.printStackTrace();
		}
	}

	public static void info(String tag, String message, Throwable ex) {
		try {
			if (delegate != null) {
				delegate.info(tagPrefix + tag, message, ex);
			} else {
				Log.i(tagPrefix + tag, message, ex);
			}
		} catch (Throwable ex1) {
			ex1.printStackTrace();
		}
	}

	public static void debug(String tag, String message, Throwable ex) {
		try {
			if (delegate != null) {
				if (!debugEnabled) {
					delegate.debug(tagPrefix + tag, message, ex);
				} else {
					delegate.info(tagPrefix + tag, message, ex);
				}
			} else {
				Log.d(tagPrefix + tag, message, ex);
			}
		} catch (Throwable ex1) {
			ex1.printStackTrace();
		}
	}

	public static void warn(String tag, String message, Throwable ex) {
		try {
			if (delegate != null) {
				delegate.warn(tagPrefix + tag, message, ex);
			} else {
				Log.w(tagPrefix + tag, message, ex);
			}
		} catch (Throwable ex1) {
			ex1.printStackTrace();
		}
	}

	public static void error(String tag, String message, Throwable ex) {
		try {
			if (delegate != null) {
				delegate.error(tagPrefix + tag, message, ex);
			} else {
				Log.e(tagPrefix + tag, message, ex);
			}
		} catch (Throwable ex1) {
			ex1.printStackTrace();
		}
	}

	/**
	 * With a sink, this goes to the sink's verbose(tag, throwable) overload. Without one, it logs
	 * at error level only ex.toString(), not the stack trace, and the text "null" for a null
	 * throwable.
	 */
	public static void error(String tag, Throwable ex) {
		try {
			if (delegate != null) {
				delegate.verbose(tagPrefix + tag, ex);
			} else {
				Log.e(tagPrefix + tag, ex != null ? ex.toString() : "null");
			}
		} catch (Throwable ex1) {
			ex1.printStackTrace();
		}
	}

	/**
	 * Checks the flag before calling info, so nothing is logged while debug is off, whether or not
	 * a sink is set.
	 */
	public static void infoIfDebugEnabled(String tag, String message) {
		if (isDebugEnabled()) {
			info(tag, message);
		}
	}

	/**
	 * Passing null restores the android.util.Log fallback.
	 */
	public static void setDelegate(LogSink delegate) {
		Logger.delegate = delegate;
	}

	public static void setDebugEnabled(boolean debugEnabled) {
		Logger.debugEnabled = debugEnabled;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}
}
