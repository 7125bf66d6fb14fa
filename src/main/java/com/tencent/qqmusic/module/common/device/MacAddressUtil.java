/*
 * Finds the wlan0 MAC address by trying three sources in turn: the network interface list, two
 * sysfs files, and, below Android M only, WifiManager. Each source returns "" on failure, so the
 * next one is tried, and the result can still be "". The formats differ: the interface path gives
 * uppercase hex, the file path lowercase, and WifiManager returns its text as given.
 */
package com.tencent.qqmusic.module.common.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.CommonLog;
import com.tencent.qqmusic.module.common.io.IoUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacAddressUtil {

    private static final String TAG = "MacAddressUtil";
    private static final String WLAN_ADDRESS_PATH = "/sys/class/net/wlan0/address";
    private static final String VIRTUAL_ADDRESS_PATH = "/sys/devices/virtual/net/wlan0/address";
    /**
     * Address treated as absent: isValidMac and getMacFromFile reject it.
     */
    private static final String EMPTY_MAC = "02:00:00:00:00:00";

    @NonNull
    public static String getMacAddress(@NonNull Context context) {
        String macAddress = getMacFromNetworkInterface();
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getMacFromFile();
        }
        // WifiManager is asked only on SDK levels below M, and only when both earlier sources came
        // back empty.
        if (TextUtils.isEmpty(macAddress) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getMacFromWifi(context);
        }
        // The result is never null but may be empty; callers can test it with isValidMac.
        return macAddress;
    }

    /**
     * Valid means non-empty and not the all-zero-prefixed placeholder; the text must match
     * exactly, case included.
     */
    public static boolean isValidMac(@Nullable String id) {
        return !TextUtils.isEmpty(id) && !EMPTY_MAC.equals(id);
    }

    @NonNull
    private static String getMacFromNetworkInterface() {
        String mac = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return mac;
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Only the interface named exactly "wlan0" is read; every other interface is
                // skipped.
                if (!networkInterface.getName().equals("wlan0")) continue;
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null || hardwareAddress.length == 0) continue;
                StringBuilder builder = new StringBuilder();
                for (byte b : hardwareAddress) {
                    // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                    // shown unsigned. For example, bytes 0x0A and -1 give "0A:FF:", and the
                    // trailing colon is then removed to give "0A:FF".
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                mac = builder.toString();
                // Stops at the first wlan0 that has a hardware address.
                break;
            }
        } catch (SocketException e) {
            CommonLog.LOG.e(TAG, "[fromNetworkInterface] failed", e);
        }
        return mac;
    }

    @NonNull
    private static String getMacFromFile() {
        try {
            // The primary path is read first and the virtual-device path only if the first yields
            // nothing usable.
            String[] filePaths = {WLAN_ADDRESS_PATH, VIRTUAL_ADDRESS_PATH};
            for (String filePath : filePaths) {
                String content = IoUtils.readFile(filePath);
                if (TextUtils.isEmpty(content)) continue;
                String macAddress = content.trim();
                // Trimmed content that is empty or equal to the placeholder is skipped, so the
                // next path is tried.
                if (EMPTY_MAC.equals(macAddress) || macAddress.length() == 0) continue;
                return macAddress.toLowerCase();
            }
        } catch (Throwable t) {
            // Any failure while reading the files, including runtime errors, ends the search with
            // "".
            CommonLog.LOG.e(TAG, "[getByFile] failed:", t);
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    @NonNull
    private static String getMacFromWifi(@NonNull Context context) {
        // Uses the application context, so an Activity passed in is not held by the system
        // service.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            try {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String mac = wifiInfo.getMacAddress();
                    // A null MAC from WifiInfo becomes "", which keeps the @NonNull contract.
                    return mac != null ? mac : "";
                }
            } catch (Exception e) {
                CommonLog.LOG.e(TAG, "[getWifiMac] failed", e);
            }
        }
        return "";
    }

}
