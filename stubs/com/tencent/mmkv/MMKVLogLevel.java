/*
 * Stand-in for the MMKV SDK's log levels (see MMKV).
 */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
