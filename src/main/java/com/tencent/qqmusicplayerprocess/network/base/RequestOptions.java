/*
 * Declares whether a request's result may be cached and how long it stays valid in memory.
 */
package com.tencent.qqmusicplayerprocess.network.base;

public interface RequestOptions {

    /**
     * Request 结果是否参与缓存
     */
    boolean isCacheable();

    /**
     * 内存缓存的最大有效时间
     */
    int getCacheMaxAge();
}
