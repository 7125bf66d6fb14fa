/*
 * Stores one String under a fixed SharedPreferences key through getString and putString, passing
 * the caller's default straight to storage.
 */
package com.tencent.blackkey.common.frameworks.sp.persistent;

import android.content.SharedPreferences;

public class PersistentString extends PersistentValue<String> {
    public PersistentString(String name, SharedPreferences sharedPreferences) {
        super(name, sharedPreferences);
    }

    @Override
    protected String get(SharedPreferences sharedPreferences, String name, String defaultValue) {
        return sharedPreferences.getString(name, defaultValue);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String name, String value) {
        editor.putString(name, value);
    }
}
