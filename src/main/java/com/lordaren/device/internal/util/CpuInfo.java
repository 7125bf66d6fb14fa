package com.lordaren.device.internal.util;

import android.text.TextUtils;

/**
 * CPU facts for the device report.
 */
public final class CpuInfo {
    private static final String MAX_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    private CpuInfo() {
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The highest clock of the first core in kHz, or 0 when the system does not tell it.
     */
    public static long getFrequency() {
        String text = FileUtils.read(MAX_FREQ_FILE);
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
