/*
 * Persists a String array as one string joined with a per-instance delimiter and splits it back on
 * read. Values containing the delimiter don't round-trip as separate items.
 */
package com.tencent.blackkey.common.frameworks.sp.persistent;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PersistentStringArray extends PersistentValue<String[]> {
    /**
     * TextUtils.join inserts this literally, but String.split treats it as a regular expression.
     */
    private final String delimiter;

    public PersistentStringArray(String name, SharedPreferences sharedPreferences, String delimiter) {
        super(name, sharedPreferences);
        this.delimiter = delimiter;
    }

    @Override
    protected String[] get(SharedPreferences sharedPreferences, String name, String[] defaultValue) {
        String idsStr = sharedPreferences.getString(name, null);
        // Only a missing key gives the default. A stored "" splits into one empty element, and
        // trailing empty elements are dropped, so {"a", ""} reads back as {"a"}.
        if (idsStr == null) {
            return defaultValue;
        }

        return idsStr.split(delimiter);
    }

    @Override
    protected void set(SharedPreferences.Editor editor, String name, String[] values) {
        editor.putString(name, TextUtils.join(delimiter, values));
    }
}
