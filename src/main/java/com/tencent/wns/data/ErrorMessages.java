package com.tencent.wns.data;

import android.text.TextUtils;

/**
 * The message for a result: the server's own text when it sent one, else the code's text.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getMessage(int code) {
        return ErrorCodes.getMessage(code);
    }

    public static String getMessage(int code, String serverMessage) {
        return TextUtils.isEmpty(serverMessage) ? getMessage(code) : serverMessage;
    }
}
