/*
 * Binds one key name to a SharedPreferences instance and leaves typed conversion to subclasses
 * through the protected get and set hooks. The public get wraps the read hook and returns the
 * caller's default on any exception or null result. The public set commits synchronously and logs
 * failures. put applies asynchronously and lets hook exceptions propagate. remove commits the
 * deletion and reports whether it succeeded.
 */
package com.tencent.blackkey.common.frameworks.sp.persistent;

import android.content.SharedPreferences;

import com.tencent.blackkey.component.logging.Logger;

public abstract class PersistentValue<T> {

    private static final String TAG = "PersistentValue";

    private final String name;
    private final SharedPreferences sharedPreferences;

    protected PersistentValue(String name, SharedPreferences sharedPreferences) {
        this.name = name;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * True whenever the key exists, even if the subclass cannot parse what is stored.
     */
    public boolean isPresent() {
        return sharedPreferences.contains(name);
    }

    public T get(T defaultValue) {
        T value;
        try {
            value = get(sharedPreferences, name, defaultValue);
        } catch (Exception e) {
            Logger.e(TAG, "[get] failed.", e);
            return defaultValue;
        }
        // A null from the hook yields defaultValue, which may itself be null, so callers get a
        // value only if one exists.
        if (value == null && defaultValue == null) {
            return null;
        } else if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public void set(T value) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            set(editor, name, value);
            // Writes synchronously, and the boolean result is ignored.
            editor.commit();
        } catch (Exception e) {
            Logger.e(TAG, "[set] failed.", e);
        }
    }

    public void put(T value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        set(editor, name, value);
        // Returns before the write reaches disk, with no exception handling around the hook.
        editor.apply();
    }

    public boolean remove() {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            return editor.remove(name).commit();
        } catch (Throwable e) {
            Logger.w(TAG, "[remove] failed!", e);
        }
        // Reached only when edit or commit throws, with false also covering a failed commit.
        return false;
    }

    protected abstract T get(SharedPreferences sharedPreferences, String name, T defaultValue);

    protected abstract void set(SharedPreferences.Editor editor, String name, T t);
}
