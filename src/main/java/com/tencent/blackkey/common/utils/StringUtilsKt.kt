/*
 * Helpers for text: fallbacks for null or empty strings, every index of a substring, and a
 * one-letter uppercase index key.
 */
package com.tencent.blackkey.common.utils

import android.text.TextUtils

infix fun CharSequence?.or(value: CharSequence?): CharSequence = if (TextUtils.isEmpty(this)) value ?: "" else this!!
infix fun String?.or(value: String?): String = if (TextUtils.isEmpty(this)) value ?: "" else this!!
inline fun String?.or(value: () -> String): String = if (TextUtils.isEmpty(this)) value() else this!!

/**
 * 获取 [this] 中全部匹配 [child] 的索引
 *
 * e.g. "abc".getAllIndexesOf("b") => [1]
 */
fun String.getAllIndexesOf(child: String): List<Int> {
    val list = mutableListOf<Int>()
    var beginIdx = 0

    while (true) {
        if (beginIdx > length || indexOf(child, beginIdx) == -1) {
            break
        }
        indexOf(child, beginIdx).also {
            list.add(it)
            // Advancing at least one character keeps an empty child from looping forever: "" in
            // "ab" gives [0, 1, 2], while "aa" in "aaa" gives only [0].
            beginIdx = it + maxOf(child.length, 1)
        }
    }

    return list
}

fun String.getAlpha(): String {
    this.trim().also {
        if (it.isEmpty()) {
            return "#"
        }
    }.substring(0, 1).toCharArray()[0].also {
        // Only ASCII letters count after trimming, so " b" gives "B", while "1a" or "é" gives "#".
        val ret = if (it.toInt() in 'a'.toInt()..'z'.toInt() || it.toInt() in 'A'.toInt()..'Z'.toInt()) {
            "$it"
        } else "#"
        return ret.toUpperCase()
    }
}
