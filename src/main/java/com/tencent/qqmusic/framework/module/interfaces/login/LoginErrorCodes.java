/*
 * Exposes a single public int code, 1000; the other constant is private.
 */
package com.tencent.qqmusic.framework.module.interfaces.login;


public final class LoginErrorCodes {
    public static final int ERROR_LOGIN_EXPIRED = 1000;
    private static final int UNKNOWN = 3373985;
}
