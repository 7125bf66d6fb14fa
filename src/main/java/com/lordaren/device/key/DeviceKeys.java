package com.lordaren.device.key;

/**
 * 设备信息相关上报字段
 */
public interface DeviceKeys {
    //手机信息
    //i 设备标识
    String MODEL_INDEX = "i";
    //m 手机MODEL:DG986-101;l
    String MODEL = "m";
    //o Android Os 手机版本
    String OS = "o";
    //a Android Sdk int
    String API_LEVEL = "a";
    //sc 屏幕是否点亮
    String SCREEN_ON = "sc";
    //sd 固定为0
    String SCREEN_DIM = "sd";
    //p 分辨率
    String PIXELS = "p";
    //f 设备厂家
    String FRAMEWORK = "f";
    //d 设备密度
    String DENSITY = "d";
    //pid 包名
    String PACKAGE_ID = "pid";
    //rom手机rom
    String ROM = "rom";
    //sig 签名
    String SIGNATURE = "sig";
    //android id
    String ANDROID_ID = "android";
    //mac地址
    String MAC = "mac";
    //sdk版本号
    String SDK = "sdk";
    //网络类型
    String NETWORK = "n";
    //cpu核心数
    String CN = "cn";
    //cpu频率
    String CF = "cf";
    //内存大小
    String MEM = "mem";
    //cpu架构
    String CPU_ABI = "ca";
    //cpu型号
    String CPU_PC = "pc";
    //cpu硬件名称
    String CPU_HD = "hd";
    //opengl支持
    String OPGL = "opgl";
    //语音输入功能
    String VOICE = "voice";
}
