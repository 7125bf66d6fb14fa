/*
 * Stand-in for the MMKV SDK's answer to a damaged file (see MMKV): drop the data or try to keep it.
 */
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard, OnErrorRecover
}
