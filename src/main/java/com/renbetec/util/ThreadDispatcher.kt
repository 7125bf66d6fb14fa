package com.renbetec.util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runs the monitor's reports off the caller's thread, on the app's executor once one is set.
 */
object ThreadDispatcher {
    @Volatile
    private var executor: Executor = Executors.newSingleThreadExecutor { Thread(it, "XpmDispatcher").apply { isDaemon = true } }

    fun setExecutor(executor: Executor) {
        this.executor = executor
    }

    fun post(runnable: Runnable) {
        executor.execute(runnable)
    }
}
