package com.tencent.wns.report;

import android.util.SparseArray;

/**
 * One access report: numbered fields, each kept as text.
 */
public final class ReportEvent {
    private final SparseArray<String> values = new SparseArray<>();

    private ReportEvent() {
    }

    public static ReportEvent obtain() {
        return new ReportEvent();
    }

    public static String formatVersion(String version) {
        return version == null ? "" : version.trim();
    }

    public ReportEvent put(int key, Object value) {
        values.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** "" for a field never put (AccessCollector reads every field as text). */
    public String get(int key) {
        return values.get(key, "");
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
