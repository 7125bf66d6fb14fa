/*
 * Decides whether Build.MODEL appears in a fixed list of model names, and caches the answer in two
 * static flags. After the first call, later calls skip both the scan and the log line.
 */
package com.tencent.wesing.media.video.probe;

import com.tencent.component.utils.LogUtil;

/**
 * \brief 手机黑名单类
 */
public class MediaCodecBlackList {
    private static final String TAG = "MediaCodecBlackList";

    /**
     * The comparison is whole-string and case-insensitive, so a model reported in different letter
     * case matches its entry, while one with an extra suffix or a trailing space matches nothing.
     */
    public static boolean isBlacklisted() {
        if (checked)
            return blacklisted;

        LogUtil.i(TAG, "model=" +  android.os.Build.MODEL);
        // checked is set before the scan, so on a miss blacklisted keeps its default false and
        // every later call returns false from the cache.
        checked = true;
        String model = android.os.Build.MODEL;

        for (String blacklistedModel : blacklistedModels) {
            if (blacklistedModel.equalsIgnoreCase(model)) {
                // This is the only place the cached flag becomes true, on the first matching
                // entry, and the loop stops there.
                blacklisted = true;
                return true;
            }
        }

        return false;
    }


    private static boolean blacklisted;

    /**
     * Entries must be reported model strings written out in full, because no prefix or substring
     * matching is done.
     */
    private static String[] blacklistedModels = {
            "vivo X6Plus D",
            "OPPO A83",
            "vivo Y67A",
            "OPPO R9s",
            "vivo Y71A",
            "OPPO R9sk",
            "vivo Y66i A",
            "Redmi 6 Pro",
            "OPPO A83t",
            "vivo Y67L",
            "vivo Y51A",
            "R7Plusm",
            "vivo Y67",
            "Redmi 5 Plus",
            "M3s",
            "vivo Y66i",
            "vivo X6Plus L",
            "vivo Y51",
            "OPPO R7sm",
            "m3 note",
            "vivo X9",
            "vivo Y75A",
            "OPPO R9t",
            "Redmi Note 5A",
            "OPPO R9 Plusm A",
            "OPPO R9s Plus",
            "vivo Y71",
            "M3 Max",
            "SM-G9350",
            "Redmi 3S",
            "vivo Y85A",
            "OPPO R7sPlus",
            "MI MAX",
            "OPPO R9st",
            "MI 5X",
            "HUAWEI NXT-AL10",
            "KNT-AL10",
            "MHA-AL00",
            "vivo Y53",
            "vivo Y66",
            "vivo Y66L",
            "OPPO R9 Plustm A",
            "vivo X9Plus",
            "vivo X9s",
            "Redmi 5",
            "vivo X6Plus A",
            "vivo Y53L",
            "vivo Y75",
            "Redmi Pro",
            "Redmi 3",
            "SM-G9280",
            "Redmi 3X",
            "BND-AL00",
            "Redmi 5A",
            "vivo Y79A",
            "vivo X9L",
            "HUAWEI NXT-TL00",
            "vivo X9i",
            "vivo Y85",
            "vivo X7Plus",
            "HUAWEI P7-L09",
            "FIG-AL10",
            "SM-N9200",
            "vivo Y69A",
            "WAS-AL00",
            "LON-AL00",
            "BND-TL10",
            "BLN-AL20",
            "vivo Xplay5A",
            "vivo Xplay6",
            "vivo X9s Plus",
            "vivo Y79",
            "vivo X6S A",
            "vivo X7",
            "vivo Y937"
    };

    /**
     * While false, isBlacklisted scans the list; once true, it returns blacklisted directly.
     */
    private static boolean checked;
}
