/*
 * A set of listeners: add or remove a listener, and run a handler once for each registered
 * listener.
 */
package com.tencent.qqmusic.module.common.listener.api;

import com.tencent.qqmusic.module.common.function.Action1;

public interface ListenerRegistry<T> {

    void register(T listener);

    void unregister(T listener);

    void forEachListener(Action1<T> eventHandler);
}
