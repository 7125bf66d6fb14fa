/*
 * Makes daemon threads numbered per factory, each of which sets its Linux thread priority from
 * inside the new thread before it runs the task.
 */
package com.tencent.qqmusic.module.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named "name-n" that set the given android.os.Process priority when they start.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final int osPriority;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name, int osPriority) {
        this.name = name;
        this.osPriority = osPriority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // setThreadPriority without a thread id applies to the calling thread, so it has
                // to run here on the new thread and not in newThread.
                android.os.Process.setThreadPriority(osPriority);
                runnable.run();
            }
        }, name + "-" + count.incrementAndGet());
        // Daemon threads do not keep the process's JVM alive once only they remain.
        thread.setDaemon(true);
        return thread;
    }
}
