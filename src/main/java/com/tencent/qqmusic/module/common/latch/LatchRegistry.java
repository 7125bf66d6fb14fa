/*
 * Keeps one single-count CountDownLatch per key so that threads can wait on a key until another
 * thread releases it. Every caller of getOrCreateLatch for a key gets the same latch until release
 * removes it and counts it down, which frees all of its waiters. A later call for that key creates
 * a new latch.
 */
package com.tencent.qqmusic.module.common.latch;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public final class LatchRegistry {

    private final HashMap<String, CountDownLatch> latches = new HashMap<>();

    // 判断某个 key 是否已经存在一个 CountdownLatch
    public boolean hasLatch(String key) {
        synchronized (latches) {
            return latches.containsKey(key);
        }
    }

    // 获取某个 key 所对应的 CountdownLatch，如果不存在，就创建之
    public CountDownLatch getOrCreateLatch(String key) {
        synchronized (latches) {
            if (latches.containsKey(key)) {
                return latches.get(key);
            }
            else {
                CountDownLatch latch = new CountDownLatch(1);
                latches.put(key, latch);
                return latch;
            }
        }
    }

    // 释放某个 key 在 registry 里注册的 latch
    public void release(String key) {
        CountDownLatch latch;
        synchronized (latches) {
            latch = latches.remove(key);
        }
        // countDown runs after the lock is dropped. Releasing a key that is unknown or already
        // released does nothing.
        if (latch != null) {
            latch.countDown();
        }
    }

}
