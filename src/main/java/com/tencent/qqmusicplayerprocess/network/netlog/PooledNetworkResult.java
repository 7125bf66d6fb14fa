/*
 * Reuses request/response/error holders through a small static free list. obtain pops the head of
 * the list, or allocates when the list is empty. recycle clears the three fields and pushes the
 * object back, keeping at most ten, and clearPool drops them all. Every list access holds
 * POOL_LOCK.
 */
package com.tencent.qqmusicplayerprocess.network.netlog;

import com.tencent.qqmusicplayerprocess.network.base.NetworkError;
import com.tencent.qqmusicplayerprocess.network.base.NetworkResponse;
import com.tencent.qqmusicplayerprocess.network.base.Request;

public class PooledNetworkResult {
    private static final Object POOL_LOCK = new Object();
    private static final int MAX_POOL_SIZE = 10;
    private static PooledNetworkResult pool;
    private static int poolSize;

    /**
     * Link to the next free object; non-null only while this object sits in the pool.
     */
    private PooledNetworkResult nextInPool;    // Next object in pool

    public Request request;
    public NetworkResponse response;
    public NetworkError error;

    /**
     * 从池中取得一个PooledNetworkResult，如有可能
     */
    public static PooledNetworkResult obtain() {
        synchronized (POOL_LOCK) {
            if (pool != null) {
                PooledNetworkResult result = pool;
                pool = result.nextInPool;
                result.nextInPool = null;

                poolSize--;

                return result;
            }
        }

        return new PooledNetworkResult();
    }

    /**
     * 清空PooledNetworkResult池
     */
    public static void clearPool() {
        synchronized (POOL_LOCK) {
            pool = null;
            poolSize = 0;
        }
    }

    /**
     * 回收本PooledNetworkResult
     */
    public void recycle() {
        error = null;
        request = null;
        response = null;

        synchronized (POOL_LOCK) {
            // Once ten objects are pooled, a further recycled one is not linked and is left to
            // garbage collection.
            if (poolSize < MAX_POOL_SIZE) {
                nextInPool = pool;
                pool = this;

                poolSize++;
            }
        }
    }
}
