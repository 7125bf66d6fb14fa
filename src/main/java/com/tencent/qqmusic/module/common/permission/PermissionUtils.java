/*
 * Checks whether the app holds given permissions, using the application context from
 * CommonExecutors. The two named helpers each pass one permission to the varargs check, which
 * returns false whenever no context is available.
 */
package com.tencent.qqmusic.module.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.qqmusic.module.common.CommonExecutors;

public class PermissionUtils {

    public static boolean hasWriteStoragePermission() {
        return hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPhoneStatePermission() {
        return hasPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasPermissions(String... permissions) {

        Context context = CommonExecutors.getAppContext();

        if (context == null) {
            return false;
        }

        // Asking for no permissions counts as granted, so hasPermissions() with no arguments
        // returns true once a context exists.
        if(permissions == null || permissions.length == 0) {
            return true;
        }

        // Stops at the first permission not granted, so ("A", "B") with only B granted returns
        // false without checking B.
        for (String p : permissions) {
            if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
