/*
 * Small path helpers that take the part after the last separator or join segments.
 */
@file:JvmName("FilePathKt")

package com.tencent.blackkey.common.utils

import android.text.TextUtils
import java.io.File

fun getFileName(filePath: String?): String? {
    if (filePath == null || TextUtils.isEmpty(filePath)) {
        return null
    }
    val separator = File.separator
    val i = filePath.lastIndexOf(separator)
    // "a.txt" has no separator and yields null, while "dir/a.txt" yields "a.txt".
    return if (i < 0) {
        null
    } else filePath.substring(i + 1, filePath.length)
}

fun combinePaths(vararg paths: String): String {
    return combine(File.separator, *paths)
}

fun combine(joiner: String, vararg paths: String): String {
    val result = StringBuilder()
    for (i in paths.indices) {
        result.append(paths[i])
        // No joiner is added after the last segment or after one already ending in it, so "a/",
        // "b", "c" gives "a/b/c". A leading joiner on the next segment is not checked, so "a",
        // "/b" gives "a//b".
        if (i != paths.size - 1) {
            if (!paths[i].endsWith(joiner)) {
                result.append(joiner)
            }
        }
    }
    return result.toString()
}
