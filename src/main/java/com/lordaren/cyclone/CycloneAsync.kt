/*
 * Holds six lazily built PriorityThreadPool instances and a helper that runs work on the Android
 * main thread. Each synchronized getter builds its pool with a fixed name, size and thread
 * priority on the first call, stores it, and returns that same instance afterwards. Each setter
 * swaps in a caller-supplied pool, which later getter calls then return instead of building one.
 * doOnMain uses a single main-looper Handler shared by all instances.
 */
package com.lordaren.cyclone

import android.os.Handler
import android.os.Looper
import android.os.Process
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool
import java.lang.Runnable

/**
 * Cyclone 线程池，内置6个可用的线程池
 */
class CycloneAsync {

    companion object {
        /**
         * Bound to the main looper when the companion is first loaded, so posted runnables always
         * reach the UI thread.
         */
        private val MAIN_HANDLER: Handler = Handler(Looper.getMainLooper())
    }

    // 线程池在首次获取时才创建
    private var uiSupport: PriorityThreadPool? = null

    private var requestPool: PriorityThreadPool? = null

    private var responsePool: PriorityThreadPool? = null

    private var bgPool: PriorityThreadPool? = null

    private var ioPool: PriorityThreadPool? = null

    private var single: PriorityThreadPool? = null

    @Synchronized
    fun getUI(): PriorityThreadPool {
        // Copying the property into a local lets the null check smart-cast and return a non-null
        // pool.
        var pool = uiSupport
        if (pool == null) {
            // One thread at foreground priority.
            pool = PriorityThreadPool("cyclone-ui", 1, Process.THREAD_PRIORITY_FOREGROUND)
            uiSupport = pool
        }
        return pool
    }

    /**
     * Replaces the pool outright; the previous pool, if any, is not shut down here.
     */
    fun setUI(p: PriorityThreadPool) {
        uiSupport = p
    }

    @Synchronized
    fun getReq(): PriorityThreadPool {
        var pool = requestPool
        if (pool == null) {
            pool = PriorityThreadPool("cyclone-req", 4, Process.THREAD_PRIORITY_DEFAULT)
            requestPool = pool
        }
        return pool
    }

    fun setReq(p: PriorityThreadPool) {
        requestPool = p
    }

    @Synchronized
    fun getResp(): PriorityThreadPool {
        var pool = responsePool
        if (pool == null) {
            pool = PriorityThreadPool("cyclone-resp", 4, Process.THREAD_PRIORITY_DEFAULT)
            responsePool = pool
        }
        return pool
    }

    fun setResp(p: PriorityThreadPool) {
        responsePool = p
    }

    @Synchronized
    fun getBg(): PriorityThreadPool {
        var pool = bgPool
        if (pool == null) {
            pool = PriorityThreadPool("cyclone-bg", 4, Process.THREAD_PRIORITY_BACKGROUND)
            bgPool = pool
        }
        return pool
    }

    fun setBg(p: PriorityThreadPool) {
        bgPool = p
    }

    @Synchronized
    fun getIO(): PriorityThreadPool {
        var pool = ioPool
        if (pool == null) {
            pool = PriorityThreadPool("cyclone-io", 4, Process.THREAD_PRIORITY_BACKGROUND)
            ioPool = pool
        }
        return pool
    }

    fun setIO(p: PriorityThreadPool) {
        ioPool = p
    }

    @Synchronized
    fun getSingle(): PriorityThreadPool {
        var pool = single
        if (pool == null) {
            // Pool size 1 at background priority, unlike the four-thread pools above.
            pool = PriorityThreadPool("cyclone-single", 1, Process.THREAD_PRIORITY_BACKGROUND)
            single = pool
        }
        return pool
    }

    fun setSingle(p: PriorityThreadPool) {
        single = p
    }

    fun doOnMain(runnable: Runnable) {
        // On the main thread the runnable runs before doOnMain returns; elsewhere it is queued and
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            MAIN_HANDLER.post(runnable)
        }
    }
}
