/*
 * Persists an object of one class as Gson JSON text under a single SharedPreferences key. Reading
 * gives the caller's default when the stored text is missing, empty or not valid JSON, and logs a
 * warning in each case. Writing serializes the value with the shared Gson instance.
 */
package com.tencent.blackkey.common.frameworks.sp.persistent;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.blackkey.component.logging.Logger;

public class PersistentJsonObject<T> extends PersistentValue<T> {

    private static final String TAG = "PersistentJsonObject";
    protected static final Gson gson = new Gson();
    /**
     * Target class for fromJson, needed because the generic T is erased at runtime.
     */
    private final Class<T> klass;

    public PersistentJsonObject(String name, SharedPreferences sharedPreferences, Class<T> klass) {
        super(name, sharedPreferences);
        this.klass = klass;
    }

    @Override
    protected T get(SharedPreferences sharedPreferences, String name, T defaultValue) {
        try {
            // A missing key reads as "" so it takes the same default path as an empty stored
            // string.
            String json = sharedPreferences.getString(name, "");
            if (TextUtils.isEmpty(json)) {
                Logger.w(TAG, "[get] empty string. return default!");
                return defaultValue;
            }
            return gson.fromJson(json, klass);
        } catch (JsonSyntaxException e) {
            Logger.w(TAG, "[get] failed to parse!", e);
        }

        return defaultValue;
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String name, T value) {
        editor.putString(name, gson.toJson(value)).commit();
    }
}
