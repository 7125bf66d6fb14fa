package com.tencent.qqmusic.login.login

/**
 * What UserManager tells its listeners: nobody signed in, signed in, the profile refreshed, the
 * music key refreshed.
 */
enum class LoginStatus {
    NULL,
    LOGIN,
    REFRESH,
    REFRESH_KEY
}

/**
 * A status with the code that led to it (0 unless a request failed).
 */
data class LoginStatusWithCode(val status: LoginStatus, val code: Int)
