package com.tencent.qqmusic.module.common.thread;

import java.util.concurrent.Executor;

/**
 * Runs ThreadPool tasks on an executor that the caller owns.
 */
public class ExecutorWrapper extends ThreadPool {

    public ExecutorWrapper(Executor executor) {
        super(executor);
    }
}
