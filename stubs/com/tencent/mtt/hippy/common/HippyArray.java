/*
 * Keeps pushed values in order; number and boolean getters give 0 or false, and map and array
 * getters null, for a value of another type; getString gives any non-null value's text, and a bad
 * index throws.
 */
package com.tencent.mtt.hippy.common;

import java.util.ArrayList;

/**
 * Stand-in for the Hippy SDK's HippyArray (the Hippy engine is not available here): the ordered
 * value list that crosses the JS bridge. Values are kept in mDatas, which the app reads by reflection.
 */
public class HippyArray {

    private final ArrayList<Object> mDatas = new ArrayList<>();

    public int size() {
        return mDatas.size();
    }

    public Object get(int index) {
        return mDatas.get(index);
    }

    public String getString(int index) {
        Object value = mDatas.get(index);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(int index) {
        Object value = mDatas.get(index);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(int index) {
        Object value = mDatas.get(index);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public double getDouble(int index) {
        Object value = mDatas.get(index);
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    public boolean getBoolean(int index) {
        Object value = mDatas.get(index);
        return value instanceof Boolean && (Boolean) value;
    }

    public HippyMap getMap(int index) {
        Object value = mDatas.get(index);
        return value instanceof HippyMap ? (HippyMap) value : null;
    }

    public HippyArray getArray(int index) {
        Object value = mDatas.get(index);
        return value instanceof HippyArray ? (HippyArray) value : null;
    }

    public void pushString(String value) {
        mDatas.add(value);
    }

    public void pushInt(int value) {
        mDatas.add(value);
    }

    public void pushLong(long value) {
        mDatas.add(value);
    }

    public void pushDouble(double value) {
        mDatas.add(value);
    }

    public void pushBoolean(boolean value) {
        mDatas.add(value);
    }

    public void pushMap(HippyMap value) {
        mDatas.add(value);
    }

    public void pushArray(HippyArray value) {
        mDatas.add(value);
    }

    public void pushNull() {
        mDatas.add(null);
    }

    public void pushObject(Object value) {
        mDatas.add(value);
    }

    @Override
    public String toString() {
        return mDatas.toString();
    }
}
