/*
 * Maps the WNS result codes declared here to display text, filled once in the static block;
 * getMessage looks a code up and falls back to a generic prefix plus the number.
 */
package com.tencent.wns.data;

import android.util.SparseArray;

/**
 * WNS result codes and the text shown for them.
 */
public final class ErrorCodes {
    public static final int SUCCESS = 0;
    public static final int NOT_LOGIN = -603;
    public static final int LOGIN_FAILED = 581;
    public static final int LOGIN_EXPIRED = 584;

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(SUCCESS, "成功");
        MESSAGES.put(NOT_LOGIN, "无登录态，请先登录");
        MESSAGES.put(LOGIN_FAILED, "登录失败");
        MESSAGES.put(LOGIN_EXPIRED, "登录已过期，请重新登录");
    }

    private ErrorCodes() {
    }

    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        // For example, an unmapped code 500 yields that prefix followed by "500".
        return message != null ? message : "错误码：" + code;
    }
}
