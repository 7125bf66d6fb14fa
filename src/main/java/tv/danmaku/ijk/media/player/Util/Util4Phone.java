/*
 * Decides whether the device can run NEON code: it asks CpuUtil first and, if that call throws,
 * falls back to checking whether the device's ABI names contain armeabi-v7a.
 */
package tv.danmaku.ijk.media.player.Util;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;

public class Util4Phone {

    private static boolean isArmV7a() {
        String cpuInfo = getCpuInfoInternal();
        if (cpuInfo == null)
            return false;
        // Lower-casing makes the match case-insensitive, and a substring test is used because the
        // ABI string may hold two names joined together.
        if (cpuInfo.toLowerCase().contains("armeabi-v7a"))
            return true;
        return false;
    }

    private static String getCpuInfoInternal() {
        String abi = Build.CPU_ABI;
        String abi2 = null;
        try {
            abi2 = Build.CPU_ABI2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (abi == null) {
            // Fall back to the SUPPORTED_ABIS list, read reflectively
            try {
                Field field = Build.class.getDeclaredField("SUPPORTED_ABIS");
                String[] abis = (String[]) field.get(null);
                if (abis != null && abis.length > 0) {
                    abi = abis[0];
                    if (abis.length > 1) {
                        abi2 = abis[1];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The two ABI names are joined with no separator, so "armeabi-v7a" and "armeabi" give
        // "armeabi-v7aarmeabi"; null comes back only when both are null.
        if (abi2 == null) {
            return abi;
        } else {
            return abi + abi2;
        }
    }

    public static boolean isSupportNeon() {
         try {
             boolean isNeon = CpuUtil.isSupportNeon();
             Log.e("Util4Phone","isSupportNeon = " + isNeon);
             return isNeon;
         } catch (Throwable error) {
             error.printStackTrace();
         }
        return isArmV7a();
    }

}
