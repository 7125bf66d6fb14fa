/*
 * Persists a Long array as one comma-joined string and splits and parses it back. For example, {3,
 * 40} is stored as "3,40" and read as a two-element array. Unparsable content yields null, which
 * PersistentValue.get turns into the default.
 */
package com.tencent.blackkey.common.frameworks.sp.persistent;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PersistentLongArray extends PersistentValue<Long[]> {
    public PersistentLongArray(String name, SharedPreferences sharedPreferences) {
        super(name, sharedPreferences);
    }

    @Override
    protected Long[] get(SharedPreferences sharedPreferences, String name, Long[] defaultValue) {
        String idsStr = sharedPreferences.getString(name, null);
        // A missing key and a stored empty string both give the default.
        if (TextUtils.isEmpty(idsStr)) {
            return defaultValue;
        }

        String[] items = idsStr.split(",");
        Long[] result = new Long[items.length];
        for (int i = 0; i < items.length; ++i) {
            try {
                // Each item must be a bare decimal long: "3, 40" fails on " 40" because of the
                // space.
                result[i] = Long.parseLong(items[i]);
            } catch (Exception e) {
                // a single unparsable item invalidates the whole stored value
                return null;
            }
        }

        return result;
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String name, Long[] values) {
        editor.putString(name, TextUtils.join(",", values));
    }
}
