package com.tencent.qqmusic.framework.utils

import android.os.Handler
import android.os.Looper

/**
 * The main (UI) thread and a handler that posts to it.
 */
object MainThread {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun thread(): Thread = Looper.getMainLooper().thread

    @JvmStatic
    fun handler(): Handler = handler
}
