/*
 * Maps a RequestStats to a NetworkQuality level, stores it in the stats' score and returns it;
 * qualityName turns a level into a label for the log.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.stats.RequestStats;

public final class NetworkQualityUtil {

    public static int qualityOf(RequestStats stats) {
        @NetworkQuality int q;
        if (stats.failCount == 0) {
            // With no failures, at least one success and a speed of 1024 or more give BEST;
            // anything else gives GREAT.
            if (stats.successCount == 0 || stats.getDownloadSpeed() < 1024) {
                q = NetworkQuality.GREAT;
            } else {
                q = NetworkQuality.BEST;
            }
        } else if (stats.consecutiveFailures > 10) {
            q = NetworkQuality.DISABLED;
        } else if (stats.failCount > stats.successCount || stats.consecutiveFailures > 0) {
            q = NetworkQuality.POOR;
        } else {
            q = NetworkQuality.INSTABILITY;
        }
        stats.score = q;
        return q;
    }

    public static String qualityName(@NetworkQuality int quality) {
        switch (quality) {
            case NetworkQuality.INSTABILITY: return "INSTABILITY";
            case NetworkQuality.GREAT: return "GREAT";
            case NetworkQuality.BEST: return "BEST";
            case NetworkQuality.POOR: return "POOR";
            case NetworkQuality.DISABLED: return "DISABLED";
        }
        return "UNKNOW";
    }

}
