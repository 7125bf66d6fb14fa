/*
 * Exception type for login failures that carries the failing step, a numeric code that defaults to
 * -1, and a message.
 */
package com.tencent.qqmusic.framework.module.interfaces.login

/**
 * 登录异常类
 */
class LoginError(
    val step: LoginErrorStep,
    val code: Int = -1,
    var msg: String = ""
) : RuntimeException("login error: $step, $code, $msg") {

    /**
     * Reads msg at call time, so later changes to msg show up here but not in the exception
     * message built at construction.
     */
    override fun toString(): String {
        return String.format("step=%s,code=%d,msg=%s", step, code, msg)
    }

}
