/*
 * Stores one Long under a fixed SharedPreferences key by routing PersistentValue's hooks to
 * getLong and putLong.
 */
package com.tencent.blackkey.common.frameworks.sp.persistent;

import android.content.SharedPreferences;

public class PersistentLong extends PersistentValue<Long> {
    public PersistentLong(String name, SharedPreferences sharedPreferences) {
        super(name, sharedPreferences);
    }

    @Override
    protected Long get(SharedPreferences sharedPreferences, String name, Long defaultValue) {
        // A null default throws on unboxing, and the base get returns null instead.
        return sharedPreferences.getLong(name, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String name, Long value) {
        editor.putLong(name, value);
    }
}
