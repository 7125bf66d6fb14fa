/*
 * Static readers of device facts; each asks Android on every call and caches nothing. Several
 * reach the system through AppContext.get, so AppContext.init must have run first. Without it
 * those calls throw, except getDeviceId, which catches and returns its default. getDisplayMetrics
 * and getSignature use the Context they are given instead. Several turn failures into "", 0, false
 * or an empty array instead of throwing.
 */
package com.lordaren.device.internal.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Device facts for the report (QueryParams). A fact the system does not give is null or "",
 * which QueryParams leaves out.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The phone's device id, or defaultValue when it is not readable (no permission, no phone).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(String defaultValue) {
        // Catching Exception covers a SecurityException without the phone permission and a null
        // AppContext before init; an empty id is also treated as missing.
        try {
            TelephonyManager tm = (TelephonyManager) AppContext.get().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return TextUtils.isEmpty(id) ? defaultValue : id;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) AppContext.get().getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager reads as screen off.
        return pm != null && pm.isInteractive();
    }

    public static String getRom() {
        return Build.DISPLAY;
    }

    /**
     * MD5 (hex) of the app's first signing certificate.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        try {
            // Only the first signature in the package's PackageInfo is hashed, so with several
            // signers the result depends on their order in that array.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns byte -85 into 171, which prints as "ab"; %02x pads 15 to "0f".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Wi-Fi interface's hardware address, as aa:bb:cc:dd:ee:ff.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any case, is used; with no such interface the
                // loop ends and "" is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) {
                        text.append(':');
                    }
                    text.append(String.format("%02x", b & 0xff));
                }
                return text.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Settings.Secure.getString gives null when the setting is absent.
        return Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Total memory in bytes.
     */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the given object in place; totalMem is then read from it.
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * {processor name, hardware name} from /proc/cpuinfo; shorter when the file lacks them.
     */
    public static String[] getCpuInfo() {
        String text = FileUtils.read("/proc/cpuinfo");
        if (TextUtils.isEmpty(text)) {
            return new String[0];
        }
        String processor = null;
        String hardware = null;
        // Lines without a colon are skipped. For the rest, key and value are the trimmed text on
        // each side of the first colon, and only the first Processor or model name line and the
        // first Hardware line are kept.
        for (String line : text.split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (processor == null && ("Processor".equals(key) || "model name".equals(key))) {
                processor = value;
            } else if (hardware == null && "Hardware".equals(key)) {
                hardware = value;
            }
        }
        // A Hardware line alone is not reported: without a processor name the array is empty.
        if (processor == null) {
            return new String[0];
        }
        return hardware == null ? new String[]{processor} : new String[]{processor, hardware};
    }

    /**
     * The OpenGL ES version the device supports, as major << 16 | minor.
     */
    public static int getOpenGlSupport() {
        ActivityManager am = (ActivityManager) AppContext.get().getSystemService(Context.ACTIVITY_SERVICE);
        // An ES 3.2 device reports 0x00030002: 3 << 16 is 196608, plus 2 gives 196610. A missing
        // service gives 0.
        return am == null ? 0 : am.getDeviceConfigurationInfo().reqGlEsVersion;
    }

    /**
     * "1" when an app on the device takes voice input, else "0".
     */
    public static String getVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Any activity matching the speech recognition action counts; with none the result is "0".
        return AppContext.get().getPackageManager().queryIntentActivities(intent, 0).isEmpty() ? "0" : "1";
    }

    /**
     * The build fingerprint.
     */
    public static String getBfp() {
        return Build.FINGERPRINT;
    }
}
