package com.tencent.qqmusic.module.common.event;

import com.tencent.qqmusic.module.common.function.Action1;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of callbacks that dispatch hands an event to, one after another.
 */
public class CallbackProxy<T> {

    private final CopyOnWriteArrayList<T> callbacks = new CopyOnWriteArrayList<>();

    public void register(T callback) {
        callbacks.addIfAbsent(callback);
    }

    public void unregister(T callback) {
        callbacks.remove(callback);
    }

    public void dispatch(Action1<T> event) {
        for (T callback : callbacks) {
            event.call(callback);
        }
    }
}
