/*
 * Dispatches blocks either to the main looper or to the Hippy loader thread pool.
 */
package com.tencent.kg.hippy.loader.util

import android.os.Looper

fun isOnUIThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

fun runOnUIThread(action: () -> Unit) {
    // On the main thread the action runs synchronously before runOnUIThread returns; otherwise it
    // is queued on MainThreadHandler.handler.
    if (isOnUIThread()) action() else MainThreadHandler.handler.post(object : Runnable {
        override fun run() {
            action()
        }
    })
}

/**
 * This always queues, even when called on the main thread.
 */
fun postOnUIThread(action: () -> Unit) {
    MainThreadHandler.handler.post(object : Runnable {
        override fun run() {
            action()
        }
    })
}

fun runOnUIThreadDelay(action: Runnable, delayTime: Long) {
    MainThreadHandler.handler.postDelayed(action, delayTime)
}

fun runOnHippyLoaderThread(action: () -> Unit) {
    ThreadPoolWrapper.getHippyLoaderThreadPool().submit(Runnable { action() })
}
