/*
 * Keeps named, process-wide task executors in a LazyRegistry, plus a static application Context.
 * Factories for the two pool names are registered once, at class initialization, and the getters
 * fetch pools by those names. The background pool is TaskExecutor(key, 1). The cache pool wraps a
 * cached thread pool whose threads come from a NamedThreadFactory built from the pool name.
 */
package com.tencent.qqmusic.module.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.thread.LazyRegistry;
import com.tencent.qqmusic.module.common.thread.NamedThreadFactory;
import com.tencent.qqmusic.module.common.thread.TaskExecutor;

import java.util.concurrent.Executors;

public class CommonExecutors {
    public static final String BG_POOL_NAME = "cm-bg";
    public static final String CACHE_POOL_NAME = "cm-cache";

    public static final LazyRegistry<TaskExecutor> pools = new LazyRegistry<>();

    private static Context appContext;

    static {  // 默认的线程池工厂（提供一个基础的线程池）
        pools.register(BG_POOL_NAME, new LazyRegistry.Factory<TaskExecutor>() {
            @NonNull
            @Override
            public TaskExecutor create(@NonNull String key) {
                return new TaskExecutor(key, 1);
            }
        });
        pools.register(CACHE_POOL_NAME, new LazyRegistry.Factory<TaskExecutor>() {
            @NonNull
            @Override
            public TaskExecutor create(@NonNull String key) {
                return new TaskExecutor(Executors.newCachedThreadPool(new NamedThreadFactory(key,
                        19)));
            }
        });
    }

    public static void setAppContext(Context appContext) {
        CommonExecutors.appContext = appContext;
    }

    /**
     * Returns null until setAppContext has been called.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static TaskExecutor getBackgroundPool() {
        return pools.get(BG_POOL_NAME);
    }

    public static TaskExecutor getCachePool() {
        return pools.get(CACHE_POOL_NAME);
    }
}
