/*
 * A single-argument callback with no result, such as the event CallbackProxy.dispatch applies to
 * each registered callback.
 */
package com.tencent.qqmusic.module.common.function;

public interface Action1<T> {
    void call(T t);
}
