package com.lordaren.device.key;

/**
 * 用户相关数据上报字段
 */
public interface UserKeys {
    // 用户参数部分
    //QQ号
    String QQ = "q";
    //关联的pt
    String PT = "pt";
    //udid
    String UDID = "udid";
    //手机归属地
    String AREA = "area";
    //手机imsi
    String IMSI = "imsi";
    //关联的pn
    String PN = "pn";
}
