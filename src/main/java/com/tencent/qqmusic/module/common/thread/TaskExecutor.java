package com.tencent.qqmusic.module.common.thread;

import java.util.concurrent.Executor;

/**
 * A named ThreadPool (CommonExecutors), either of its own threads or over a given executor.
 */
public class TaskExecutor extends ThreadPool {

    public TaskExecutor(String name, int size) {
        super(name, size);
    }

    public TaskExecutor(Executor executor) {
        super(executor);
    }
}
