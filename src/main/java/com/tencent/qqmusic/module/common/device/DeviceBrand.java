/*
 * Decides whether the device comes from a given maker by joining Build.MANUFACTURER, BRAND and
 * MODEL, lowercasing the result and searching it for a lowercased name. The named helpers pass
 * fixed names to isBrand, or to isAnyBrand when a maker has more than one name.
 */
package com.tencent.qqmusic.module.common.device;

import android.os.Build;
import android.text.TextUtils;

public class DeviceBrand {
    public static boolean isBrand(@ManufacturerName String brand) {
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        // The match is a substring test on the joined fields, so a hit in any one of them counts.
        // For example, the model "Redmi Note" matches "redmi" whatever the manufacturer field
        // holds.
        return (Build.MANUFACTURER + Build.BRAND + Build.MODEL).toLowerCase()
                .contains(brand.toLowerCase());
    }

    /**
     * The joined string is built once for all names, and the first name that matches returns true;
     * null or empty names are skipped.
     */
    public static boolean isAnyBrand(@ManufacturerName String... brands) {
        String str = (Build.MANUFACTURER + Build.BRAND + Build.MODEL).toLowerCase();
        for (String brand : brands) {
            if (!TextUtils.isEmpty(brand) && str.contains(brand.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOppo() {
        return isBrand("oppo");
    }

    public static boolean isVivo() {
        return isBrand("vivo");
    }

    public static boolean isXiaomi() {
        // Either name counts, so a device that reports only "redmi" in its model still returns
        // true here.
        return isAnyBrand("xiaomi", "redmi");
    }

    public static boolean isHuawei() {
        return isBrand("huawei");
    }

    public static boolean isMeizu() {
        return isBrand("meizu");
    }

    public static boolean isSamsung() {
        return isBrand("samsung");
    }

    public static boolean isNubia() {
        return isBrand("nubia");
    }

    public static boolean isMeitu() {
        return isBrand("meitu");
    }

    public static boolean isSmartisan() {
        return isBrand("smartisan");
    }
}
