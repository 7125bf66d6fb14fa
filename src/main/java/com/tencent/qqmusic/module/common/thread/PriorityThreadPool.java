package com.tencent.qqmusic.module.common.thread;

/**
 * A ThreadPool of a fixed size whose threads run at the given android.os.Process priority.
 */
public class PriorityThreadPool extends ThreadPool {

    public PriorityThreadPool(String name, int size, int osPriority) {
        super(name, size, osPriority);
    }
}
