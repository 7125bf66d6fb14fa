package com.tencent.component.thirdpartypush.sdk;

/**
 * The vendor push SDKs that PushInjector can pick for a device.
 */
public enum PushSdkType {
    MIUI("xiaomi"),
    HUAWEI("huawei");

    public final String sdkName;

    PushSdkType(String sdkName) {
        this.sdkName = sdkName;
    }
}
