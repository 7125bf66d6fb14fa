/*
 * Stops a HandlerThread's looper, using quitSafely on API 18 and newer and plain quit below that.
 */
@file:JvmName("HandlerThreadCompactKt")

package com.tencent.intoo.effect.core.utils.compact

import android.os.Build
import android.os.HandlerThread

fun HandlerThread.quitSafelyCompact() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        quit()
    } else {
        quitSafely()
    }
}
