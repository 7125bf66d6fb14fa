/*
 * Routes tagged log messages at five levels through one swappable LogProxy. By default each call
 * goes to android.util.Log at the matching level. Every static entry point looks up the proxy at
 * call time, so a setProxy call affects all later calls from any thread. The Throwable overloads
 * append the stack trace to the message text before delegating, and flush is passed on to the
 * proxy's flush2.
 */
package com.tencent.component.utils;

import android.util.Log;

public class LogUtil
{
  /**
   * Fallback sink that maps verbose through error one to one onto android.util.Log; it has nothing
   * to flush, so flush2 is empty.
   */
  private static final LogProxy DEFAULT_PROXY = new LogProxy()
  {
    public void verbose(String paramString1, String paramString2)
    {
      Log.v(paramString1, paramString2);
    }

    public void debug(String paramString1, String paramString2)
    {
      Log.d(paramString1, paramString2);
    }

    public void info(String paramString1, String paramString2)
    {
      Log.i(paramString1, paramString2);
    }

    public void warn(String paramString1, String paramString2)
    {
      Log.w(paramString1, paramString2);
    }

    public void error(String paramString1, String paramString2)
    {
      Log.e(paramString1, paramString2);
    }

    public void flush2()
    {
    }
  };
  /**
   * Volatile so that a proxy installed by setProxy on one thread is seen by logging calls on other
   * threads without locking.
   */
  private static volatile LogProxy sProxy = DEFAULT_PROXY;

  public static void v(String paramString1, String paramString2)
  {
    getProxy().verbose(paramString1, paramString2);
  }

  public static void v(String paramString1, String paramString2, Throwable paramThrowable)
  {
    // Message and trace are joined with a single newline, so "load failed" becomes "load failed\n"
    // followed by the trace lines, and the proxy receives one string.
    getProxy().verbose(paramString1, paramString2 + '\n' + getStackTraceString(paramThrowable));
  }

  public static void d(String paramString1, String paramString2)
  {
    getProxy().debug(paramString1, paramString2);
  }

  public static void d(String paramString1, String paramString2, Throwable paramThrowable)
  {
    getProxy().debug(paramString1, paramString2 + '\n' + getStackTraceString(paramThrowable));
  }

  public static void i(String paramString1, String paramString2)
  {
    getProxy().info(paramString1, paramString2);
  }

  public static void i(String paramString1, String paramString2, Throwable paramThrowable)
  {
    getProxy().info(paramString1, paramString2 + '\n' + getStackTraceString(paramThrowable));
  }

  public static void w(String paramString1, String paramString2)
  {
    getProxy().warn(paramString1, paramString2);
  }

  public static void w(String paramString1, String paramString2, Throwable paramThrowable)
  {
    getProxy().warn(paramString1, paramString2 + '\n' + getStackTraceString(paramThrowable));
  }

  public static void w(String paramString, Throwable paramThrowable)
  {
    // Here the string argument is the tag, and only the stack trace is logged, with no message
    // text.
    getProxy().warn(paramString, getStackTraceString(paramThrowable));
  }

  public static void e(String paramString1, String paramString2)
  {
    getProxy().error(paramString1, paramString2);
  }

  public static void e(String paramString1, String paramString2, Throwable paramThrowable)
  {
    getProxy().error(paramString1, paramString2 + '\n' + getStackTraceString(paramThrowable));
  }

  /**
   * Logs only the stack trace, at error level.
   */
  public static void printException(String paramString, Throwable paramThrowable)
  {
    getProxy().error(paramString, getStackTraceString(paramThrowable));
  }

  public static void flush()
  {
    getProxy().flush2();
  }

  public static void setProxy(LogProxy paramLogProxy)
  {
    synchronized (LogUtil.class)
    {
      sProxy = paramLogProxy;
    }
  }

  private static LogProxy getProxy()
  {
    // Reads the volatile field once into a local so the null check and the return see the same
    // value; a null proxy, as left by setProxy(null), falls back to DEFAULT_PROXY.
    LogProxy localLogProxy = sProxy;
    if (localLogProxy == null)
      localLogProxy = DEFAULT_PROXY;
    return localLogProxy;
  }

  private static String getStackTraceString(Throwable paramThrowable)
  {
    return Log.getStackTraceString(paramThrowable);
  }

  public static abstract interface LogProxy
  {
    public abstract void error(String paramString1, String paramString2);

    public abstract void warn(String paramString1, String paramString2);

    public abstract void flush2();

    public abstract void info(String paramString1, String paramString2);

    public abstract void debug(String paramString1, String paramString2);

    public abstract void verbose(String paramString1, String paramString2);
  }
}
