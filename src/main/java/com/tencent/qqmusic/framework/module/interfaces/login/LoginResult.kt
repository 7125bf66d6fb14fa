package com.tencent.qqmusic.framework.module.interfaces.login

/**
 * What a login ended with: status 1 signed in, 2 failed (with its error), 3 cancelled, 4 no
 * WeChat; responseCode is the login item's code.
 */
class LoginResult(
    val status: Int,
    val error: LoginError?,
    val responseCode: Int = 0
)
