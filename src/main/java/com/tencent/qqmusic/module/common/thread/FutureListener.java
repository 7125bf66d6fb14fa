/*
 * Receives the Future at the points its task begins and is done.
 */
package com.tencent.qqmusic.module.common.thread;

public interface FutureListener<T> {

    void onFutureBegin(Future<T> future);

    void onFutureDone(Future<T> future);
}
