/*
 * Keeps report fields in a string map that round-trips through a key=value&key=value text form,
 * which the on-disk device cache uses. Writes go through putIfChanged, which ignores empty keys,
 * empty values and unchanged values. put also raises a dirty flag that consumeDirty reads and
 * clears, so callers save only after a real change. collectDeviceInfo fills the map from system
 * and helper queries.
 */
package com.lordaren.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lordaren.device.internal.util.AppContext;
import com.lordaren.device.internal.util.CpuInfo;
import com.lordaren.device.internal.util.DeviceUtils;
import com.lordaren.device.internal.util.network.NetworkType;
import com.lordaren.device.key.DeviceKeys;
import com.lordaren.device.key.ExtraKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报参数
 */
public class QueryParams {
    /**
     * 默认值
     */
    private static final String NOT_AVAILABLE = "N/A";
    /**
     * 上报参数分隔
     */
    private static final String PARAM_SEPARATOR = "&";
    /**
     * 上报键值对
     */
    private static final String KEY_VALUE_SEPARATOR = "=";
    /**
     * 上报键值对HashMap
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * 是否存在新的值需要缓存
     */

    private volatile boolean dirty = false;

    public QueryParams() {
    }

    /**
     * 通过键值对初始化,方便将本地存储的device数据格式化为map
     *
     * @param params 按照key=value&key=value构建
     */
    public QueryParams(String params) {
        // Null or empty input leaves the map empty, and parsed entries never set dirty, so a
        // freshly loaded cache is not saved again.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        //split支持正则表达式
        String[] queryParams = params.split(PARAM_SEPARATOR);
        if (0 == queryParams.length) {
            return;
        }
        for (String param : queryParams) {
            if (TextUtils.isEmpty(param)) {
                continue;
            }
            // Pairs that split into more than two parts, or that have an empty side, are dropped:
            // for example, a=b=c and a= are both skipped. A repeated key keeps its last value.
            String[] ss = param.split(KEY_VALUE_SEPARATOR);
            if (ss.length == 2 && !TextUtils.isEmpty(ss[0]) && !TextUtils.isEmpty(ss[1])) {
                this.params.put(ss[0], ss[1]);
            }
        }
    }

    /**
     * 值发生变化是put成功
     */
    public boolean putIfChanged(String key, String value) {
        // Returns false without storing when the key or value is null or empty, or when the map
        // already holds an equal value.
        if (TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)
                || value.equals(params.get(key))) {
            return false;
        }
        params.put(key, value);
        return true;
    }

    public void remove(String key) {
        // Only an existing key sets dirty; removing an absent key leaves the flag as it was.
        if (params.containsKey(key)) {
            params.remove(key);
            dirty = true;
        }
    }

    public String get(String key) {
        return params.get(key);
    }

    /**
     * 存入KEY-VALUE
     *
     * @param key   键
     * @param value 值
     */
    public void put(String key, String value) {
        putMaybeDirty(key, value, true);
    }

    /**
     * 存入KEY-VALUE
     *
     * @param key   键
     * @param value 值
     * @param save  是否后续需要保存
     */
    public void putMaybeDirty(String key, String value, boolean save) {
        // dirty is raised only when the value really changed. With save false the map still
        // changes, but nothing marks it for writing.
        if (putIfChanged(key, value) && save) {
            dirty = true;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Entry order follows HashMap iteration and is not fixed. The trailing separator is
        // removed, and an empty map gives an empty string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey())
                    .append(KEY_VALUE_SEPARATOR)
                    .append(entry.getValue())
                    .append(PARAM_SEPARATOR);
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 刷新设备信息
     */
    void refreshAll() {
        //手机状态
        collectDeviceInfo();
        //身份信息
        putIdentity();
    }

    /**
     * Every value goes through put, so a null or empty helper result is skipped and any changed
     * value marks dirty.
     */
    public void collectDeviceInfo() {
        Context context = AppContext.get();

        //android 屏幕信息
        DisplayMetrics metrics = DeviceUtils.getDisplayMetrics(context);

        //设备信息
        //i 设备标识
        put(DeviceKeys.MODEL_INDEX, DeviceUtils.getDeviceId(NOT_AVAILABLE));
        //m 手机MODEL型号（由手机厂商定义） Build.MODEL;
        put(DeviceKeys.MODEL, android.os.Build.MODEL);
        //o Android系统版本号 Build.VERSION.RELEASE
        put(DeviceKeys.OS, Build.VERSION.RELEASE);
        //a Android Sdk Int
        put(DeviceKeys.API_LEVEL, Build.VERSION.SDK_INT + "");
        //sc 屏幕是否点亮
        put(DeviceKeys.SCREEN_ON, DeviceUtils.isScreenOn() ? "1" : "0");
        //sd 固定为0
        put(DeviceKeys.SCREEN_DIM, "0");
        //p 分辨率
        put(DeviceKeys.PIXELS, metrics.widthPixels + "*" + metrics.heightPixels);
        //f 设备厂家
        put(DeviceKeys.FRAMEWORK, android.os.Build.MANUFACTURER);
        //d 设备密度
        put(DeviceKeys.DENSITY, metrics.density + "");
        //pid 包名
        put(DeviceKeys.PACKAGE_ID, context.getPackageName());

        //rom 手机rom
        put(DeviceKeys.ROM, DeviceUtils.getRom());
        //sig 签名
        put(DeviceKeys.SIGNATURE, DeviceUtils.getSignature(context));
        //mac地址
        put(DeviceKeys.MAC, DeviceUtils.getMacAddress());
        //android
        put(DeviceKeys.ANDROID_ID, DeviceUtils.getAndroidId());

        //sdk版本号
        put(DeviceKeys.SDK, DeviceStat.getInstance().getVersion());
        //cpu核心数
        put(DeviceKeys.CN, CpuInfo.getCoreCount() + "");
        //cpu频率
        put(DeviceKeys.CF, CpuInfo.getFrequency() + "");
        //内存大小
        put(DeviceKeys.MEM, DeviceUtils.getTotalMemory() + "");
        //cpu架构
        put(DeviceKeys.CPU_ABI, Build.CPU_ABI);

        // The CPU model and hardware name are stored only when the helper returns at least two
        // elements.
        String[] cpuInfo = DeviceUtils.getCpuInfo();
        if (cpuInfo.length >= 2) {
            //cpu型号
            put(DeviceKeys.CPU_PC, cpuInfo[0]);
            //cpu硬件名称
            put(DeviceKeys.CPU_HD, cpuInfo[1]);
        }
        //opengl支持
        put(DeviceKeys.OPGL, DeviceUtils.getOpenGlSupport() + "");
        //语音输入功能
        put(DeviceKeys.VOICE, DeviceUtils.getVoiceInput());
    }

    /**
     * 身份信息
     * 网络类型
     */
    public void putIdentity() {
        // Stored with save false, so a new network type updates the map without marking dirty and
        // is persisted only alongside another change.
        putMaybeDirty(DeviceKeys.NETWORK, NetworkType.getNetworkTypeName(), false);
    }

    /**
     * 额外设备信息
     */
    void putExtraInfo() {
        // Not called from refreshAll; these keys are filled only when a caller invokes this method
        // directly.
        put(ExtraKeys.BFP, DeviceUtils.getBfp());
        //手机品牌
        put(ExtraKeys.BRAND, Build.BRAND);
        //手机产品信息
        put(ExtraKeys.PRODUCT, Build.PRODUCT);
        //systemVer 取值为品牌
        put(ExtraKeys.SYSTEM_VER, Build.BRAND);
        //hardwareHash 取值为 Build.VERSION.SDK
        put(ExtraKeys.HARDWARE_HASH, Build.VERSION.SDK);
    }

    /**
     * dirty 是否有新数据要保存
     */
    boolean consumeDirty() {
        // Reads and clears the flag, so after one change only the first of two calls returns true.
        boolean result = dirty;
        if (result) {
            dirty = false;
        }
        return result;
    }

}
