/*
 * Path helpers that add the platform separator only when it is missing, and delete a folder with
 * all its contents.
 */
package com.tencent.blackkey.component.storage

import java.io.File

private val SEPARATOR: String = File.separator

fun String.addSeparator(): String =
        if (!endsWith(File.separator)) {
            this + SEPARATOR
        } else {
            this
        }

fun clearFolder(path: String) {
    File(path).deleteRecursively()
}
