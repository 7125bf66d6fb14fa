/*
 * Static checks on the android.os.Build MODEL and BRAND strings that let recording code branch on
 * particular devices; each check returns false when the Build field it reads is null.
 */
package com.tencent.karaoke.recordsdk.b;

/**
 * 设备信息
 * */
public class DeviceInfo {
    /**
     * The model is lowercased before the substring test, so any casing of the text matches
     * anywhere in the name; the other checks need an exact, case-sensitive match.
     */
    public static boolean isVivo(){return android.os.Build.MODEL!=null&&android.os.Build.MODEL.toLowerCase().contains("vivo");}
    public static boolean isR7c(){return android.os.Build.MODEL!=null&&android.os.Build.MODEL.equals("R7c");}
    public static boolean isOppo(){return android.os.Build.BRAND!=null&&android.os.Build.BRAND.equals("OPPO");}
    public static boolean isXiaomi(){return android.os.Build.BRAND!=null&&android.os.Build.BRAND.equals("Xiaomi");}
    public static boolean isSamsung(){return android.os.Build.BRAND!=null&&android.os.Build.BRAND.equals("samsung");}
    /**
     * Only these three exact model strings match; any other model in the same series returns
     * false.
     */
    public static boolean isSamsungC9000Series(){
        return
        android.os.Build.MODEL != null && (
            android.os.Build.MODEL.equals("SM-C9000") ||
            android.os.Build.MODEL.equals("SM-C900X") ||
            android.os.Build.MODEL.equals("SM-C9008")
        );
    }
    /**
     * Models whose recording start delay is taken from the measured minimums: R7c and the
     * Samsung C9000 series.
     */
    public static boolean isSpecialModel(){
        return isR7c() || isSamsungC9000Series();
    }
    public static boolean isGN9011(){
        return android.os.Build.MODEL != null && (android.os.Build.MODEL.equals("GN9011"));
    }
}
