/*
 * Joins two strings with a separator, dropping the separator when either is empty, and wraps
 * non-empty text in a prefix and suffix.
 */
package com.tencent.blackkey.common.utils

import android.text.TextUtils

@JvmOverloads
fun combine(a: String, b: String, combiner: String = "・"): String {
    val isAEmpty = TextUtils.isEmpty(a)
    val isBEmpty = TextUtils.isEmpty(b)
    return when {
        isAEmpty && isBEmpty -> ""
        isAEmpty -> b
        isBEmpty -> a
        else -> "$a$combiner$b"
    }
}

/**
 * Null or empty input comes back as an empty string, without prefix or suffix.
 */
fun decorate(s: String?, prefix: String, suffix: String): String =
    if (TextUtils.isEmpty(s)) s ?: "" else "$prefix$s$suffix"
