/*
 * Exception carrying a numeric code and a detail text, both of which appear in its message.
 */
package com.tencent.intoo.story.effect.processor

class IllegalThemeConfigException(val code: Int, val detailMessage: String, why: Throwable? = null) :
  Exception("code: $code, detail: $detailMessage", why)
