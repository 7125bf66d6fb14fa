package com.tencent.qqmusic.framework.module.interfaces.login

/**
 * Where a login failed: in the WeChat sign-in, the login module request, the profile fetch, or
 * elsewhere.
 */
enum class LoginErrorStep {
    STEP_WXSDK,
    STEP_MODULE_REQUEST,
    STEP_PROFILE,
    STEP_UNKNOWN
}
