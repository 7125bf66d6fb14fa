/*
 * Thin wrappers over LogUtil, one per level from verbose to error, that give every lyric-module
 * tag the same prefix and pass an optional throwable through.
 */
package com.tencent.intoo.effect.lyric.util

import com.tencent.component.utils.LogUtil

/**
 * A tag "Drawer" is logged as "IELyric-Drawer".
 */
private const val PREFIX = "IELyric-"

internal fun logVerbose(tag: String, message: String, throwable: Throwable? = null) {
    LogUtil.v(PREFIX + tag, message, throwable)
}

internal fun logDebug(tag: String, message: String, throwable: Throwable? = null) {
    LogUtil.d(PREFIX + tag, message, throwable)
}

internal fun logInfo(tag: String, message: String, throwable: Throwable? = null) {
    LogUtil.i(PREFIX + tag, message, throwable)
}

internal fun logWarn(tag: String, message: String, throwable: Throwable? = null) {
    LogUtil.w(PREFIX + tag, message, throwable)
}

internal fun logError(tag: String, message: String, throwable: Throwable? = null) {
    LogUtil.e(PREFIX + tag, message, throwable)
}
