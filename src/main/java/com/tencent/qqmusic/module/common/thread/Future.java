package com.tencent.qqmusic.module.common.thread;

/**
 * A task handed to a ThreadPool: its result once done, and a flag the task reads to stop early.
 */
public interface Future<T> {

    void cancel();

    boolean isCancelled();

    boolean isDone();

    /** Waits until the task is done and returns its result. */
    T get();

    /** The result, or null while the task is not done. */
    T getResult();
}
