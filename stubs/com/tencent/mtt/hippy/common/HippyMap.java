/*
 * Keeps values in a HashMap, so key order is lost and a later push under a key replaces the
 * earlier value; number and boolean getters give 0 or false, map and array getters null, for a
 * missing key or a value of another type.
 */
package com.tencent.mtt.hippy.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Hippy SDK's HippyMap (the Hippy engine is not available here): the string-keyed
 * value map that crosses the JS bridge. Values are kept in mDatas, which the app reads by reflection.
 */
public class HippyMap {

    private final HashMap<String, Object> mDatas = new HashMap<>();

    public boolean containsKey(String key) {
        return mDatas.containsKey(key);
    }

    public int size() {
        return mDatas.size();
    }

    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    public Set<String> keySet() {
        return mDatas.keySet();
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return mDatas.entrySet();
    }

    public Object get(String key) {
        return mDatas.get(key);
    }

    public Object remove(String key) {
        return mDatas.remove(key);
    }

    public String getString(String key) {
        Object value = mDatas.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key) {
        Object value = mDatas.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(String key) {
        Object value = mDatas.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public double getDouble(String key) {
        Object value = mDatas.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    public boolean getBoolean(String key) {
        Object value = mDatas.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public HippyMap getMap(String key) {
        Object value = mDatas.get(key);
        return value instanceof HippyMap ? (HippyMap) value : null;
    }

    public HippyArray getArray(String key) {
        Object value = mDatas.get(key);
        return value instanceof HippyArray ? (HippyArray) value : null;
    }

    public void pushString(String key, String value) {
        mDatas.put(key, value);
    }

    public void pushInt(String key, int value) {
        mDatas.put(key, value);
    }

    public void pushLong(String key, long value) {
        mDatas.put(key, value);
    }

    public void pushDouble(String key, double value) {
        mDatas.put(key, value);
    }

    public void pushBoolean(String key, boolean value) {
        mDatas.put(key, value);
    }

    public void pushMap(String key, HippyMap value) {
        mDatas.put(key, value);
    }

    public void pushArray(String key, HippyArray value) {
        mDatas.put(key, value);
    }

    public void pushNull(String key) {
        mDatas.put(key, null);
    }

    public void pushObject(String key, Object value) {
        mDatas.put(key, value);
    }

    @Override
    public String toString() {
        return mDatas.toString();
    }
}
