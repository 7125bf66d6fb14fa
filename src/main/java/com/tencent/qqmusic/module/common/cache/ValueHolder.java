package com.tencent.qqmusic.module.common.cache;

/**
 * 用于持有一个数据的接口
 */
public interface ValueHolder<T> {
    /**
     * 设置值
     *
     * @param value 要设置的值
     */
    void set(T value);

    /**
     * 获取值
     *
     * @return 获取到的值
     */
    T get();
}
