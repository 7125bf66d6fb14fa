/*
 * Backs CachedValue with one key in a multi-process SimplePreference file named by fileName.
 * Loading reads that key and saving writes it with putString2. A string is valid only when
 * non-empty, so set never persists an empty or null string and get never accepts one from storage.
 */
package com.tencent.qqmusic.module.common.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.preference.SimplePreference;

import org.jetbrains.annotations.Nullable;

public abstract class FileCachedValue extends CachedValue<String> {
    private final SimplePreference store;

    private final String key;
    private final String defaultValue;

    public FileCachedValue(@Nullable String defaultValue, @NonNull String fileName, @NonNull String key) {
        super(defaultValue);
        store = SimplePreference.getMultiProcessPreference(fileName);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * 保存当前值到其它地方（持久化存储）
     */
    @Override
    protected void save(String value) {
        saveValue(value);
    }

    /**
     * 检查一个数据是否可用
     */
    @Override
    protected boolean isValid(String value) {
        return isNonEmpty(value);
    }

    /**
     * 从缓存中读取一个数据
     */
    @Override
    @Nullable
    protected String loadCached() {
        return loadValue();
    }

    @Nullable
    protected String loadValue() {
        // When the key is absent, defaultValue is returned instead, and a non-empty default passes
        // isValid, so generate does not run on that load.
        return store.getStringWithDefault(key, defaultValue);
    }

    protected void saveValue(String value) {
        store.putString2(key, value);
    }

    /**
     * 判断是否有效
     *
     * @param value 要判断的值
     * @return 是否有效
     */
    protected boolean isNonEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }
}
