/*
 * Exception carrying a numeric error code and detail text that are folded into its message.
 */
package com.tencent.intoo.effect.lyric.ext.intoo.impl.config

internal class IllegalLyricConfigException(val code: Int, val detailMessage: String,
                                           cause: Throwable? = null) : Exception("code: $code, detail: $detailMessage", cause)
