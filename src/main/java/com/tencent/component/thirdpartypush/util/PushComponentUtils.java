package com.tencent.component.thirdpartypush.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Process;

import com.tencent.component.thirdpartypush.PushComponents;

import java.util.List;

/**
 * Switches the vendor SDK components of this app on and off, and tells which process runs the
 * vendor push service.
 */
public class PushComponentUtils {
    private static final String TAG = "PushComponentUtils";

    /**
     * Enables every listed component that is not enabled yet.
     */
    public static void setComponentsEnabled(Context context, String[] classNames) {
        setComponentsState(context, classNames, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    /**
     * Disables the listed components; true when at least one of them was not disabled before.
     */
    public static boolean disableComponents(Context context, String[] classNames) {
        return setComponentsState(context, classNames, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static boolean setComponentsState(Context context, String[] classNames, int state) {
        PackageManager pm = context.getPackageManager();
        boolean changed = false;
        for (String className : classNames) {
            ComponentName component = new ComponentName(context, className);
            try {
                if (pm.getComponentEnabledSetting(component) != state) {
                    pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
                    changed = true;
                }
            } catch (Exception e) {
                PushLog.warn(TAG, "set component state failed: " + className, e);
            }
        }
        return changed;
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /**
     * The push process is the one the manifest gives the Xiaomi push service; false when this app
     * declares no such service or runs it in the main process.
     */
    public static boolean isPushProcess(Context context) {
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, PushComponents.XIAOMI_SERVICES[0]), PackageManager.MATCH_DISABLED_COMPONENTS);
            return info.processName != null
                    && !info.processName.equals(context.getApplicationInfo().processName)
                    && info.processName.equals(getCurrentProcessName(context));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
