package com.tencent.qqmusic.module.common.format;

public final class ModelFormatter {

    private ModelFormatter() {
    }

    /** The device model as a request parameter: trimmed, inner blanks as '_' ("" for null). */
    public static String format(String model) {
        return model == null ? "" : model.trim().replaceAll("\\s+", "_");
    }
}
