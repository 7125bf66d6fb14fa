/*
 * Appends a query parameter only when its value is non-null.
 */
package com.tencent.qqmusic.framework.player

import android.net.Uri

internal fun Uri.Builder.appendQueryParameterIfNotNull(key: String, value: String?): Uri.Builder {
    return value?.let {
        appendQueryParameter(key, it)
    } ?: this
}
