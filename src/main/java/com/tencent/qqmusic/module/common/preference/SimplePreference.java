/*
 * Wraps Android SharedPreferences behind typed put and get methods, most of which catch and log
 * exceptions instead of throwing. Each factory call builds a new wrapper, but init() looks the
 * file name up in a shared static map, so wrappers opened with the same name use one
 * SharedPreferences object. The mode only takes effect on the first open of a name, because later
 * opens reuse the cached object. Writes go through Editor.apply(), and the batch methods put all
 * keys into one editor and apply once. Getters return the caller's default, or null or -1, when
 * reading fails.
 */
package com.tencent.qqmusic.module.common.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.module.common.CommonExecutors;
import com.tencent.qqmusic.module.common.CommonLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SimplePreference {
    private static final String TAG = "SimplePreference";
    /**
     * Keyed by name only: opening "a" as private and then "a" as multi-process returns the private
     * instance, which stays cached for the life of the process.
     */
    private static final Map<String, SharedPreferences> instances = new HashMap<String, SharedPreferences>();

    private SharedPreferences prefs;

    private SimplePreference() {}


    public static SimplePreference getPreference(String name) {
        return open(name, Context.MODE_PRIVATE);
    }


    public static SimplePreference getMultiProcessPreference(String name) {
        return open(name, Context.MODE_MULTI_PROCESS);
    }

    /**
     * preference
     *
     * @param name name
     * @param mode mode
     * @return preference
     */
    @SuppressWarnings("WeakerAccess")
    public static SimplePreference open(String name, int mode) {
        SimplePreference preference = new SimplePreference();
        preference.init(name, mode);

        return preference;
    }

    private void init(String name, int mode) {
        // Locking the map means two threads opening the same name at once create and store one
        // instance, not two.
        synchronized (instances) {
            prefs = instances.get(name);

            if (prefs == null) {
                // Needs a non-null app context from CommonExecutors. Nothing in init() catches a
                // failure here, so it reaches the caller of open().
                prefs = CommonExecutors.getAppContext().getSharedPreferences(name, mode);
                instances.put(name, prefs);
            }
        }

    }

    /**
     * 存储String
     */

    public void putString2(String key, String value) {
        try {
            prefs.edit().putString(key, value).apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }

    /**
     * 存储Int
     */

    public void putInt2(String key, int value) {
        try {
            prefs.edit().putInt(key, value).apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }

    /**
     * 批量存储int
     */
    @SuppressWarnings("WeakerAccess")
    public void putInts(@NonNull List<Pair<String, Integer>> list) {
        try {
            SharedPreferences.Editor editor = prefs.edit();

            // If one pair cannot be stored, for example a null Integer failing to unbox, the catch
            // logs it and apply() is never reached, so none of the batch is saved.
            for (Pair<String, Integer> p : list) {
                editor.putInt(p.first, p.second);
            }

            editor.apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }


    /**
     * strings
     */
    @SuppressWarnings("WeakerAccess")
    public void putStrings(@NonNull List<Pair<String, String>> list) {
        try {
            SharedPreferences.Editor editor = prefs.edit();


            for (Pair<String, String> p : list) {
                editor.putString(p.first, p.second);
            }

            editor.apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }

    /**
     * join to strings
     */
    @SuppressWarnings("WeakerAccess")
    public void putJoined(String key, List<String> chain, String split) {
        try {
            SharedPreferences.Editor editor = prefs.edit();


            // For ["a","b","c"] with split "," the loop builds "a,b,c", with the separator placed
            // only between items. An empty chain stores "".
            String value = "";
            boolean first = true;

            for (String v : chain) {
                if (first) {
                    value += v;
                    first = false;
                } else {
                    value += (split + v);
                }
            }


            editor.putString(key, value);

            editor.apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }


    /**
     * 获取 存储的Strings
     *
     * @return list
     */
    @SuppressWarnings("WeakerAccess")
    public List<String> getStringList(String key, String split) {
        List<String> stringList = new ArrayList<>();

        String strings = prefs.getString(key, "");

        if (!TextUtils.isEmpty(strings)) {
            // Pattern.quote makes split a literal, so "|" or "." is not read as a regex: "a|b"
            // with "|" gives ["a","b"]. String.split drops trailing empty items, so "a|b|" also
            // gives two. A missing key or a stored "" gives an empty list.
            stringList.addAll(Arrays.asList(strings.split(Pattern.quote(split))));
        }

        return stringList;
    }


    /**
     * 获取 存储的String
     */

    public String getString(String key) {
        try {
            // The null default lets callers tell a missing key apart from a stored value.
            return prefs.getString(key, null);
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }

        return null;
    }


    /**
     * 获取 存储的String
     */

    public String getStringWithDefault(String key, String defValue) {
        try {
            return prefs.getString(key, defValue);
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
        return defValue;
    }

    /**
     * 获取 存储的int
     */

    public int getInt(String key) {
        try {
            // -1 is both the missing-key default and the error fallback, so a stored -1 looks the
            // same as an absent key.
            return prefs.getInt(key, -1);
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }

        return -1;
    }

    /**
     * 获取 存储的int
     */

    public int getIntWithDefault(String key, int defValue) {
        try {
            return prefs.getInt(key, defValue);
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
        return defValue;
    }

    /**
     * 批量存储
     */

    public void putAll(Map<String, String> map) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }

            editor.apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }

    /**
     * 设置 boolean
     */

    public void putBoolean2(String key, boolean value) {
        try {
            prefs.edit().putBoolean(key, value).apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }

    /**
     * 获取存储的 boolean
     */

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return prefs.getBoolean(key, defValue);
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
        return defValue;
    }


    /**
     * 设置 long
     */

    public void putLong2(String key, long value) {
        try {
            prefs.edit().putLong(key, value).apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }

    /**
     * 获取存储的 long
     */

    public long getLong(String key, long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
        return defValue;
    }


    /**
     * 获取所有缓存数据
     */

    public Map<String, ?> getAll() {
        try {
            // On failure the caller gets null, not an empty map.
            return prefs.getAll();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
        return null;
    }

    /**
     * 移除
     */

    public void remove2(String key) {
        try {
            prefs.edit().remove(key).apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }

    /**
     * clear cache
     */

    public void clear2() {
        try {
            // Removes every key in this preference file, not only those written through this
            // wrapper.
            prefs.edit().clear().apply();
        } catch (Exception e) {
            CommonLog.LOG.error(TAG, e);
        }
    }

}
