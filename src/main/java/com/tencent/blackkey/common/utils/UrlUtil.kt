/*
 * Edits URL text directly, without parsing it into a Uri.
 */
package com.tencent.blackkey.common.utils

import android.net.Uri

object UrlUtil {

    /**
     * Appends "key=value" (value URL-encoded) with "?" or "&", keeping a trailing "#fragment" last.
     */
    @JvmStatic
    fun append(url: String, key: String, value: String): String {
        val hash = url.indexOf('#')
        val base = if (hash >= 0) url.substring(0, hash) else url
        val fragment = if (hash >= 0) url.substring(hash) else ""
        // For a?x=1#top, base is a?x=1, so the joiner is & and key k with value v gives
        // a?x=1&k=v#top; only the value is encoded.
        val joiner = when {
            !base.contains('?') -> "?"
            base.endsWith("?") || base.endsWith("&") -> ""
            else -> "&"
        }
        return base + joiner + key + "=" + Uri.encode(value) + fragment
    }
}
