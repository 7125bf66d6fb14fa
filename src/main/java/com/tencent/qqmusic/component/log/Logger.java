/*
 * Sends messages under a tag formed as prefix@tag, either to an installed LogProxy or, when none
 * is set, to standard output as [prefix@tag]message. Each method checks the enabled flag first, so
 * setEnabled(false) silences everything. The short aliases and format overloads all end in the
 * base info, debug, warn and error methods.
 */
package com.tencent.qqmusic.component.log;

public class Logger {

    /**
     * Each method reads this once into a local, so the null check and the call use the same proxy
     * even if setListener runs in between.
     */
    private LogProxy listener = null;
    private final String prefix;
    private boolean enabled = true;

    public Logger(String prefix) {
        // A null or empty prefix falls back to "default".
        if (prefix != null && prefix.length() != 0) {
            this.prefix = prefix;
        } else {
            this.prefix = "default";
        }
    }

    public void setListener(LogProxy l) {
        this.listener = l;
    }

    private String tagFor(String tag) {
        return prefix + "@" + tag;
    }

    /**
     * 开启或关闭日志输出
     */
    public void setEnabled(boolean bEnabled) {
        this.enabled = bEnabled;
    }

    public void infof(String tag, String format, Object... args) {
        if (!enabled) {
            return;
        }
        // If the format does not match args, String.format throws before anything is logged.
        String msg = String.format(format, args);
        LogProxy l = this.listener;
        if (l != null) {
            l.info(tagFor(tag), msg);
        } else {
            // Without a proxy every level prints the same way, with no level marker in the line.
            System.out.println("[" + tagFor(tag) + "]" + msg);
        }
    }

    public void debugf(String tag, String format, Object... args) {
        if (!enabled) {
            return;
        }
        String msg = String.format(format, args);
        LogProxy l = this.listener;
        if (l != null) {
            l.debug(tagFor(tag), msg);
        } else {
            System.out.println("[" + tagFor(tag) + "]" + msg);
        }
    }

    public void info(String tag, String msg) {
        if (!enabled) {
            return;
        }
        LogProxy l = this.listener;
        if (l != null) {
            l.info(tagFor(tag), msg);
        } else {
            System.out.println("[" + tagFor(tag) + "]" + msg);
        }
    }

    public void debug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        LogProxy l = this.listener;
        if (l != null) {
            l.debug(tagFor(tag), msg);
        } else {
            System.out.println("[" + tagFor(tag) + "]" + msg);
        }
    }

    public void warn(String tag, String msg) {
        if (!enabled) {
            return;
        }
        LogProxy l = this.listener;
        if (l != null) {
            l.warn(tagFor(tag), msg);
        } else {
            System.out.println("[" + tagFor(tag) + "]" + msg);
        }
    }

    public void error(String tag, Throwable e) {
        if (!enabled) {
            return;
        }
        LogProxy l = this.listener;
        if (l != null) {
            // The proxy gets an empty description, so only the throwable carries the detail.
            l.error(tagFor(tag), "", e);
        } else {
            System.out.println("[" + tagFor(tag) + "]" + stackTraceToString(e));
        }
    }

    public void error(String tag, String msg, Throwable t) {
        if (!enabled) {
            return;
        }
        LogProxy l = this.listener;
        if (l != null) {
            l.error(tagFor(tag), msg, t);
        } else {
            System.out.println("[" + tagFor(tag) + "]" + msg + stackTraceToString(t));
        }
    }

    /**
     * Calls with no extra arguments resolve to the two-argument debug, because Java prefers the
     * non-varargs overload; this one always formats.
     */
    public void debug(String tag, String format, Object... args) {
        debug(tag, String.format(format, args));
    }

    public void warn(String tag, String format, Object... args) {
        warn(tag, String.format(format, args));
    }

    public void error(String tag, String msg) {
        if (!enabled) {
            return;
        }
        LogProxy l = this.listener;
        if (l != null) {
            // For plain error messages the proxy receives a null throwable.
            l.error(tagFor(tag), msg, null);
        } else {
            System.out.println("[" + tagFor(tag) + "]" + msg);
        }
    }

    public void print(String tag, Throwable t) {
        error(tag, t);
    }

    public void printException(String tag, Throwable t) {
        error(tag, t);
    }

    // The short names the module's callers use.
    public void i(String tag, String msg) {
        info(tag, msg);
    }

    public void print(String tag, String msg) {
        info(tag, msg);
    }

    public void d(String tag, String format, Object... args) {
        // Formats only when arguments are given, so a plain message containing % is logged as it
        // is.
        debug(tag, args.length == 0 ? format : String.format(format, args));
    }

    public void w(String tag, String msg) {
        warn(tag, msg);
    }

    public void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public void errorWithCause(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public void e(String tag, Throwable t) {
        error(tag, t);
    }

    /**
     * Builds the exception's toString line, then one line per stack frame; a null throwable makes
     * getStackTrace throw, which yields the fixed placeholder.
     */
    private String stackTraceToString(Throwable e) {
        try {
            StackTraceElement[] stack = e.getStackTrace();
            String stackTrace = "\n" + e + "\n";
            for (StackTraceElement element : stack) {
                stackTrace += element.toString() + "\n";
            }
            return stackTrace;
        } catch (Exception ex) {
            return "<callStackException>";
        }
    }

    /**
     * Receives routed messages with tags that already carry the prefix; desc may be empty and tr
     * may be null.
     */
    public interface LogProxy {

        void info(String tag, String info);

        void error(String tag, String desc, Throwable tr);

        void debug(String tag, String info);

        void warn(String tag, String info);
    }
}
