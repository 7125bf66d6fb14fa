package com.lordaren.device.key;

/**
 * 其他参数
 */
public interface ExtraKeys {
    // Extra
    String BFP = "bfp";
    //手机品牌
    String BRAND = "brand";
    //产品信息
    String PRODUCT = "product";
    //系统版本
    String SYSTEM_VER = "systemVer";
    //硬件哈希
    String HARDWARE_HASH = "hardwareHash";
}
