/*
 * Holds the process-wide state that the push code reads: the application Context, the intent
 * action shared by PushSender and AbstractPushService, the Logger and the debug switch. init must
 * run first, as the exception text says from the Application, because getContext and everything
 * built on it throw until then. When guardian is set, init also runs PushInjector, which records
 * the vendor type that PushManager.init reads later.
 */
package com.tencent.component.thirdpartypush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public class PushGlobal {
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 4;
    public static final int LEVEL_WARN = 8;
    public static final int LEVEL_ERROR = 16;
    private static final String TAG = "Global";

    private static Context context;
    private static String pushAction;
    private static Logger logger = new LogPrinter();

    /**
     * PushSender reads this flag to choose between sending a broadcast and starting the service.
     */
    private static boolean debugEnabled = false;

    public static void init(@NonNull Context context, Logger logger) {
        init(context, logger, false);
    }

    /**
     * The shorter overloads fill in disableUpdate=false and guardian=true, so a plain init also
     * runs device detection.
     */
    public static void init(@NonNull Context context, Logger logger, boolean disableUpdate) {
        init(context, logger, disableUpdate, true);
    }

    public static void init(@NonNull Context context, Logger logger, boolean disableUpdate, boolean guardian) {
        // Only the application context is stored, so an Activity passed in is not held by this
        // static field.
        PushGlobal.context = context.getApplicationContext();
        // A null logger keeps whatever logger is already set, which at first is the default
        // LogPrinter.
        PushGlobal.logger = logger == null ? PushGlobal.logger : logger;

        // With guardian false, detection is skipped. PushInjector.sdkType then stays null unless
        // inject is called elsewhere, and PushManager.init goes straight to the Oppo, Vivo and
        // Meizu checks.
        if (guardian) {
            PushInjector.inject(getContext(), disableUpdate);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new RuntimeException("Global's Context is NULL, have you call 'Global.init(this)' in your Application ?");
        }
        return context;
    }

    /**
     * The action is built on first use and then cached. For package a.b it is
     * "third.party.push.to.a.b", so each app gets its own action.
     */
    public static String getPushAction() {
        if (TextUtils.isEmpty(pushAction)) {
            pushAction = "third.party.push.to." + getContext().getPackageName();
        }

        return pushAction;
    }

    public static Logger getLogger() {
        return logger;
    }

    public interface Logger {
        void print(int priority, String tag, String message, Throwable t);
    }

    public static class LogPrinter implements Logger {
        @Override
        public void print(int priority, String tag, String message, Throwable t) {
            // Priorities are the single-bit LEVEL_ constants. Any other value, such as 3 or a
            // combined mask, prints nothing.
            switch (priority) {
                case LEVEL_VERBOSE:
                    Log.v("TPush:" + tag, message, t);
                    break;
                case LEVEL_DEBUG:
                    Log.d("TPush:" + tag, message, t);
                    break;
                case LEVEL_INFO:
                    Log.i("TPush:" + tag, message, t);
                    break;
                case LEVEL_WARN:
                    Log.w("TPush:" + tag, message, t);
                    break;
                case LEVEL_ERROR:
                    Log.e("TPush:" + tag, message, t);
                    break;
            }
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
