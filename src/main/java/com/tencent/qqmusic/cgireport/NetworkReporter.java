/*
 * Runs queued ReportTask instances one at a time on a single background thread, so report work,
 * including any DNS lookup, stays off the callers' threads. The lone instance is created lazily
 * through a holder class on the first getInstance call, and its constructor starts the dispatch
 * thread. enqueue feeds an unbounded FIFO queue that the thread drains with blocking take calls
 * until shutdown.
 */
package com.tencent.qqmusic.cgireport;

import android.os.Process;

import com.tencent.blackkey.component.logging.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * network statistic
 */
public class NetworkReporter {
    private final static String TAG = "NetworkReporter";
    private DispatchThread thread;
    private final BlockingQueue<ReportTask> queue = new LinkedBlockingQueue<ReportTask>();

    private NetworkReporter() {
        thread = new DispatchThread();
        thread.setName("NetworkReportDispatcher");
        thread.start();
        Logger.i(TAG, "NetworkReportDispatcher[tid=%d] start",
                thread.getId());
    }

    public static NetworkReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void enqueue(ReportTask task) {
        if (task != null) {
            // Never blocks, since the queue is unbounded; tasks added after shutdown stay queued
            // with no consumer.
            queue.add(task);
        }
    }

    public void shutdown() {
        if (thread != null) {
            thread.stopThread();
            thread = null;
        }
    }

    private static class InstanceHolder {
        private static final NetworkReporter INSTANCE = new NetworkReporter();
    }

    private class DispatchThread extends Thread {

        private boolean running = false;

        public DispatchThread() {
        }

        public void stopThread() {
            // Set before the interrupt so the run loop sees it when take throws and returns; an
            // interrupt without this flag is swallowed and the loop keeps waiting.
            running = true;
            interrupt();
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                try {
                    queue.take().report();
                    continue;
                } catch (InterruptedException e) {
                    if (running) {
                        return;
                    }
                }
            }
        }
    }
}
