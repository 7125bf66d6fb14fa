/*
 * Holds the lowercase maker names that DeviceBrand matches as substrings of the lowercased device
 * fields.
 */
package com.tencent.qqmusic.module.common.device;

/**
 * 用小写字母描述
 */
public @interface ManufacturerName {
    String XIAOMI = "xiaomi";
    String REDMI = "redmi";
    String VIVO = "vivo";
    String OPPO = "oppo";
    String HUAWEI = "huawei";
    String MEIZU = "meizu";
    String SAMSUNG = "samsung";
    String NUBIA = "nubia";
    String MEITU = "meitu";
    String SMARTISAN = "smartisan";

}
