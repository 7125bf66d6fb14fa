package com.tencent.base.os;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

/**
 * A named thread with a looper; its handler passes each message to the given callback.
 */
public class WorkerThread {
    private final HandlerThread thread;
    private final Handler handler;
    private Messenger notifier;

    /**
     * @param daemon   whether the thread keeps the process alive
     * @param priority an android.os.Process thread priority (0 is the default)
     */
    public WorkerThread(String name, boolean daemon, int priority, Handler.Callback callback) {
        thread = new HandlerThread(name, priority);
        thread.setDaemon(daemon);
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
    }

    public Handler getHandler() {
        return handler;
    }

    /** A Messenger over this thread's handler, to be handed to another process. */
    public synchronized Messenger getNotifierBinder() {
        if (notifier == null) {
            notifier = new Messenger(handler);
        }
        return notifier;
    }
}
