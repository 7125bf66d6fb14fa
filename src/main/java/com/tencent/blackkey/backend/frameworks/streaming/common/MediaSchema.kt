package com.tencent.blackkey.backend.frameworks.streaming.common

import android.net.Uri

/**
 * getMediaKey always receives a non-null Uri.
 */
interface MediaSchema {

    val schema: String

    fun getMediaKey(uri: Uri): Long
}
