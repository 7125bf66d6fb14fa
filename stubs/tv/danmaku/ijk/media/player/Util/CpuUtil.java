package tv.danmaku.ijk.media.player.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for ijkplayer's native CPU probe (the ijkplayer library is not available here): reads
 * the CPU features from /proc/cpuinfo.
 */
public class CpuUtil {

    /**
     * True when the CPU lists NEON (ARMv7 "neon", ARMv8 "asimd"); false elsewhere or when
     * /proc/cpuinfo can't be read.
     */
    public static boolean isSupportNeon() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("features") && (lower.contains(" neon") || lower.contains(" asimd"))) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
