package com.tencent.qqmusic.framework.utils

import com.tencent.blackkey.common.frameworks.threading.ThreadPool

fun ui(block: () -> Unit) {
    // On the main thread the block runs synchronously, before ui returns. Otherwise it is queued
    // and runs later.
    if (MainThread.thread() == Thread.currentThread()) {
        block()
    } else {
        MainThread.handler().post(block)
    }
}

fun bg(block: () -> Unit) {
    ThreadPool.getBg().execute(block)
}

/**
 * ui and bg under the names the app's screens call them by.
 */
object ThreadUtils {
    @JvmStatic
    fun runOnMain(block: () -> Unit) = ui(block)

    @JvmStatic
    fun runOnBackground(block: () -> Unit) = bg(block)
}
