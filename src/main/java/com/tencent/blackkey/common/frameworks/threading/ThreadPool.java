/*
 * Builds one cached thread pool when the class loads, and getBg hands out that same instance; the
 * private constructor blocks instantiation.
 */
package com.tencent.blackkey.common.frameworks.threading;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background executor.
 */
public final class ThreadPool {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    /**
     * A cached pool reuses idle threads and starts a new one whenever none is free, with no upper
     * bound.
     */
    private static final ExecutorService BG = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            // THREAD_COUNT is shared by every pool thread, so names run bk-bg-1, bk-bg-2 and so
            // on, never repeating.
            Thread thread = new Thread(r, "bk-bg-" + THREAD_COUNT.incrementAndGet());
            // Daemon threads do not keep the process's JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPool() {
    }

    @NonNull
    public static ExecutorService getBg() {
        return BG;
    }
}
