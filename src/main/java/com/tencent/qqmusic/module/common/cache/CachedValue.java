/*
 * Holds a value that is filled on the first get. The subclass's loadCached result is used when
 * isValid accepts it; otherwise generate supplies the value. A needsLoad flag, locked on itself,
 * lets only one thread load at a time, and invalidate sets the flag so the next get reloads. set
 * keeps and persists a value through save only when isValid accepts it.
 */
package com.tencent.qqmusic.module.common.cache;

import com.tencent.qqmusic.module.common.CommonLog;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;

/**
 * 一个需要缓存的值
 *
 * @param <T> 要获取的数据类型
 */
public abstract class CachedValue<T> implements ValueHolder<T> {
    @Nullable
    private volatile T value;
    private final AtomicBoolean needsLoad = new AtomicBoolean(true);

    /**
     * needsLoad starts true, so this initial value is replaced on the first get; only getValue can
     * observe it before then.
     */
    public CachedValue(@Nullable T value) {
        this.value = value;
    }

    /**
     * 设置值，会同时持久化
     */
    @Override
    public void set(T value) {
        if (isValid(value)) {
            setValue(value);
            save(value);
        }
    }

    /**
     * 获取值
     */
    @Override
    @Nullable
    public T get() {
        if (needsLoad.get()) {
            synchronized (needsLoad) {
                // Only one thread loads at a time. The flag is cleared after the load, so other
                // threads wait for it and then return the loaded value.
                if (needsLoad.get()) {  // 判定没有其它线程在处理
                    T cached = loadCached();
                    if (isValid(cached)) {
                        CommonLog.LOG.debug("CacheValueProxy", "by cache:" + cached);
                        setValue(cached);
                    } else {
                        T gen = generate();
                        CommonLog.LOG.debug("CacheValueProxy", "by gen:" + gen);
                        // A generated value is kept in memory only, because get never passes it to
                        // save.
                        setValue(gen);
                    }
                    needsLoad.set(false);
                }
            }
        }
        return getValue();
    }

    /**
     * 保存当前值到其它地方（持久化存储）
     */
    protected abstract void save(T value);

    /**
     * 生成需要的数据，作为默认值
     */
    protected abstract T generate();

    /**
     * 检查一个数据是否可用
     */
    protected abstract boolean isValid(T value);

    /**
     * 从缓存中读取一个数据
     */
    protected abstract T loadCached();

    @Nullable
    protected T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }

    /**
     * 标记当前数据需要被重新检查
     */
    public void invalidate() {
        synchronized (needsLoad) {
            needsLoad.set(true);
        }
    }
}
