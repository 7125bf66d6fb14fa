/*
 * Stores one Boolean under a fixed SharedPreferences key by routing PersistentValue's read and
 * write hooks to getBoolean and putBoolean.
 */
package com.tencent.blackkey.common.frameworks.sp.persistent;

import android.content.SharedPreferences;

public class PersistentBoolean extends PersistentValue<Boolean> {
    public PersistentBoolean(String name, SharedPreferences sharedPreferences) {
        super(name, sharedPreferences);
    }

    @Override
    protected Boolean get(SharedPreferences sharedPreferences, String name, Boolean defaultValue) {
        // A null default fails on unboxing here, and PersistentValue.get then returns that null.
        return sharedPreferences.getBoolean(name, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String name, Boolean value) {
        editor.putBoolean(name, value);
    }
}
