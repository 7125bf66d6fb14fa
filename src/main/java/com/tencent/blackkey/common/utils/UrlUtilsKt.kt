@file:JvmName("UrlUtilsKt")

package com.tencent.blackkey.common.utils

import android.text.TextUtils

/**
 * 给URL尾部追加新的k-v对
 */
fun String.append(key: String, value: String): String = UrlUtil.append(this, key, value)

/** 是一个合法和有效的URL */
fun String?.isValidUrl(): Boolean = !TextUtils.isEmpty(this) && (this!!.startsWith("http://") || this.startsWith("https://"))
