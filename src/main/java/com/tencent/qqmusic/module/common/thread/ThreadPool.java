/*
 * Runs Tasks on an executor and returns each as a Work, which is at once the queued Runnable, the
 * caller's Future and the TaskContext the task polls. With its own ThreadPoolExecutor the queue is
 * a PriorityBlockingQueue, so Work.compareTo decides which waiting task a freed thread takes next;
 * over a given executor that order is up to that executor. Every submit path ends in submit(task,
 * priority, listener), which wraps the task and hands it to the executor. Cancelling only sets a
 * flag: a task not yet started is skipped, and a running one must check jc.isCancelled() itself.
 */
package com.tencent.qqmusic.module.common.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A pool that runs Tasks by Priority (higher first, then in submit order) and hands back a
 * Future that can be cancelled; a FutureListener hears when a task begins and when it is done.
 */
public class ThreadPool implements Executor {

    public interface TaskContext {
        boolean isCancelled();
    }

    public interface Task<T> {
        T run(TaskContext jc);
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public enum TaskType {
        BACKGROUND, FOREGROUND
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final Executor executor;

    public ThreadPool(String name, int size) {
        this(name, size, android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    protected ThreadPool(String name, int size, int osPriority) {
        // Core and maximum size are equal and an unbounded queue never fills, so the pool stays at
        // size threads; the priority queue only orders tasks that wait because every thread is
        // busy, e.g. with size 2 the first two tasks start at once whatever their priority.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory(name, osPriority));
        // Lets even core threads end after 60 idle seconds, so an unused pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    protected ThreadPool(Executor executor) {
        this.executor = executor;
    }

    public <T> Future<T> submit(Task<T> task) {
        return submit(task, Priority.NORMAL, null);
    }

    public <T> Future<T> submit(Task<T> task, Priority priority) {
        return submit(task, priority, null);
    }

    public <T> Future<T> submit(Task<T> task, Priority priority, FutureListener<T> listener) {
        Work<T> work = new Work<>(task, priority == null ? Priority.NORMAL : priority, listener);
        executor.execute(work);
        return work;
    }

    public Future<Void> submit(final Runnable runnable) {
        return submit(new Task<Void>() {
            @Override
            public Void run(TaskContext jc) {
                runnable.run();
                return null;
            }
        });
    }

    public Future<Void> submit(Runnable runnable, TaskType type) {
        return submit(runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        submit(runnable);
    }

    public void shutdown() {
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }

    private static final class Work<T> implements Runnable, Future<T>, TaskContext, Comparable<Work<?>> {
        private final Task<T> task;
        private final Priority priority;
        private final FutureListener<T> listener;
        /**
         * Drawn from one counter shared by all pools, so among equal priorities the earlier submit
         * runs first.
         */
        private final long sequence = SEQUENCE.getAndIncrement();
        private volatile boolean cancelled;
        private volatile boolean done;
        private T result;

        Work(Task<T> task, Priority priority, FutureListener<T> listener) {
            this.task = task;
            this.priority = priority;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (listener != null) {
                listener.onFutureBegin(this);
            }
            T value = null;
            try {
                if (!cancelled) {
                    value = task.run(this);
                }
            } finally {
                // Reached also when the task throws or was cancelled, so callers waiting in get()
                // wake with a null result.
                synchronized (this) {
                    result = value;
                    done = true;
                    notifyAll();
                }
                if (listener != null) {
                    listener.onFutureDone(this);
                }
            }
        }

        @Override
        public int compareTo(Work<?> other) {
            // Operands are reversed so the higher ordinal sorts first: a HIGH work against a
            // NORMAL one gives NORMAL.compareTo(HIGH) < 0, putting HIGH ahead; equal priorities
            // fall back to the smaller sequence.
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public synchronized T get() {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and gives up waiting, returning null as for a
                    // task that produced nothing.
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return result;
        }

        @Override
        public T getResult() {
            return result;
        }
    }
}
