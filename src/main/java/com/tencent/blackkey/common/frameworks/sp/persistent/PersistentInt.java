/*
 * Stores one Integer under a fixed SharedPreferences key by routing PersistentValue's hooks to
 * getInt and putInt.
 */
package com.tencent.blackkey.common.frameworks.sp.persistent;

import android.content.SharedPreferences;

public class PersistentInt extends PersistentValue<Integer> {
    public PersistentInt(String name, SharedPreferences sharedPreferences) {
        super(name, sharedPreferences);
    }

    @Override
    protected Integer get(SharedPreferences sharedPreferences, String name, Integer defaultValue) {
        // A null default throws on unboxing, and the base get catches it and returns null.
        return sharedPreferences.getInt(name, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String name, Integer value) {
        editor.putInt(name, value);
    }
}
