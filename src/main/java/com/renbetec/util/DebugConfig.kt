package com.renbetec.util

/**
 * Debug switches of the monitor. In origin mode reports also carry the raw frame times.
 */
object DebugConfig {
    @Volatile
    private var originMode = false

    fun setOriginMode(open: Boolean) {
        originMode = open
    }

    fun enableSmoothLog() = originMode
}
