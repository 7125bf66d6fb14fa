/*
 * Lazily creates one shared PriorityThreadPool of two background-priority threads for the loader,
 * using double-checked locking.
 */
package com.tencent.kg.hippy.loader.util

import com.tencent.qqmusic.module.common.thread.PriorityThreadPool

/**
 * 提供默认给loader使用的线程池
 */
internal object ThreadPoolWrapper {

    /**
     * Volatile, so a thread that sees a non-null value also sees the fully built pool.
     */
    @Volatile
    private var hippyLoaderThreadPool: PriorityThreadPool? = null

    fun getHippyLoaderThreadPool(): PriorityThreadPool {

        if (hippyLoaderThreadPool == null) {
            synchronized(this) {
                hippyLoaderThreadPool = hippyLoaderThreadPool ?: PriorityThreadPool("hippy-loader-thread", 2, android.os.Process.THREAD_PRIORITY_BACKGROUND)
            }
        }

        return hippyLoaderThreadPool!!
    }
}
