/*
 * Login type enum with a stored integer per constant and a lookup from integer back to constant.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.user

/**
 * 登录类型
 *
 * @property value 值
 */
enum class LoginType(
    val value: Int
) {
    NULL(0),
    WECHAT(1),
    PHONE(2);

    companion object {
        @JvmStatic
        fun of(value: Int): LoginType {
            // Unknown values such as 3 or -1 fall back to NULL, the same result as 0.
            return when (value) {
                NULL.value -> NULL
                WECHAT.value -> WECHAT
                PHONE.value -> PHONE
                else -> NULL
            }
        }
    }

}
