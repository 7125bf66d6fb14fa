/*
 * Stores a set of strings under one SharedPreferences key through getStringSet and putStringSet,
 * passing the caller's default straight through to storage when the key is absent.
 */
package com.tencent.blackkey.common.frameworks.sp.persistent;

import android.content.SharedPreferences;

import java.util.Set;

public class PersistentStringSet extends PersistentValue<Set<String>> {
    public PersistentStringSet(String name, SharedPreferences sharedPreferences) {
        super(name, sharedPreferences);
    }

    @Override
    protected Set<String> get(SharedPreferences sharedPreferences, String name, Set<String> defaultValue) {
        return sharedPreferences.getStringSet(name, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String name, Set<String> values) {
        editor.putStringSet(name, values);
    }
}
