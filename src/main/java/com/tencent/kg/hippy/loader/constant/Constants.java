/*
 * Shared string key names for the action type and the scheme.
 */
package com.tencent.kg.hippy.loader.constant;

public final class Constants {
    public static final String HIPPY_ACTION_TYPE_KEY = "action";
    public static final String HIPPY_SCHEME_KEY = "scheme";
}
