/*
 * Holds one application Context in a static field and exposes it, and the Context calls the
 * library needs, as static methods, so code without a Context of its own can reach services,
 * files, receivers and process details. init stores the context and must come first: every other
 * method reads the field and throws NullPointerException until it is set. A later init call
 * replaces the stored context.
 */
package com.tencent.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.util.List;

/**
 * Process-wide application context for the base library and the WNS client. init must run once
 * (from the Application) before any other call.
 */
public final class AppContext {
    /**
     * Static and unsynchronized: written by init and read by every other method.
     */
    private static Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        // Keeping the application context lets the field outlive an Activity passed in; the given
        // context is kept only when it reports no application context.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static Object getSystemService(String name) {
        return context.getSystemService(name);
    }

    public static Looper getMainLooper() {
        return context.getMainLooper();
    }

    public static File getFilesDir() {
        return context.getFilesDir();
    }

    public static File getDataDir() {
        // The data directory path from ApplicationInfo, wrapped in a File without checking that it
        // exists.
        return new File(context.getApplicationInfo().dataDir);
    }

    public static boolean isDebug() {
        // True when the installed app carries the debuggable flag, tested as a single bit of
        // ApplicationInfo.flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The main process is the one named after the package; ":"-suffixed processes are not.
     */
    public static boolean isMainProcess() {
        // Matches this pid against the running processes; for package "com.example", a process
        // named "com.example" is main and "com.example:push" is not.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // When the process list is unavailable or this pid is not in it, the process counts as the
        // main one.
        return true;
    }

    public static ComponentName startService(Intent intent) {
        return context.startService(intent);
    }

    public static boolean stopService(Intent intent) {
        return context.stopService(intent);
    }

    public static boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return context.bindService(intent, connection, flags);
    }

    public static void unbindService(ServiceConnection connection) {
        context.unbindService(connection);
    }

    public static void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    public static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
                                          String permission, android.os.Handler handler) {
        // A null permission lets any sender through and a null handler delivers onReceive on the
        // main thread.
        return context.registerReceiver(receiver, filter, permission, handler);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
