/*
 * Exception carrying a numeric code and detail, both embedded in its message.
 */
package com.tencent.intoo.effect.caption.config

class IllegalThemeConfigException(
    val code: Int,
    val detailMessage: String,
    why: Throwable? = null
) :
    Exception("code: $code, detail: $detailMessage", why)
