package com.tencent.qqmusic.framework.module.interfaces.login;

import kotlin.Metadata;

@Metadata(k = 2, mv = {1, 1, 13}, bv = {1, 0, 3}, d1 = "\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0002\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0003", d2 = {"ERROR_LOGIN_EXPIRED", "", "UNKNOWN", "framework_release"})
public final class LoginErrorCodes {
    public static final int ERROR_LOGIN_EXPIRED = 1000;
    private static final int UNKNOWN = 3373985;
}
