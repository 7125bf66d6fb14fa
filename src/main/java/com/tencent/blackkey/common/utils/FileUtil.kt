/*
 * Moves, sizes, clears, counts, sorts and prepares files and directories, and defines byte-size
 * constants; ensureFile relies on ensureDir for the parent path.
 */
@file:JvmName("FileUtil")

package com.tencent.blackkey.common.utils

import com.tencent.blackkey.component.logging.Logger
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.Collections

const val THRESHOLD_K = 1024L
const val THRESHOLD_M = THRESHOLD_K * THRESHOLD_K
const val THRESHOLD_G = THRESHOLD_K * THRESHOLD_M

fun renameTo(src: File, dest: File): Boolean {
    dest.parentFile?.mkdirs()
    // A plain rename is tried first; if it fails, BaseDao.copy is tried and the source deleted,
    // with the delete result not checked.
    if (src.renameTo(dest)) return true
    if (BaseDao.copy(src, dest)) {
        src.delete()
        return true
    }
    return false
}


fun safeClose(vararg closeables: Closeable) {
    for (closeable in closeables) {
        try {
            closeable.close()
        } catch (e: Throwable) {
            Logger.error("FileUtil", "[safeClose] failed.", e)
        }
    }
}

/**
 * 计算文件大小(字节数)
 */
fun File.totalLength(): Long {
    // A directory whose listing is null counts as 0; otherwise the sizes of all descendants are
    // summed.
    return if (isDirectory) (listFiles() ?: return 0L).map { f -> f.totalLength() }.sum()
    else length()
}

/**
 * 删除文件夹中的所有子文件/文件夹
 */
fun File.deleteChildRecursively() {
    for (item in (listFiles() ?: return)) {
        if (item.isDirectory) {
            item.deleteRecursively()
        } else {
            item.delete()
        }
    }
}

/**
 * 计算文件夹下的子文件夹数量
 */
fun File.dirsCount(): Int {
    if (!isDirectory) return 0
    var count = 0
    for (child in (listFiles()?:return count)) {
        if (child.isDirectory) {
            // Each subdirectory adds one plus its own nested count, so this/x/y yields 2.
            count ++
            count += child.dirsCount()
        }
    }
    return count
}

fun sortByName(files: Collection<File>): Collection<File> {
    val list = files.toMutableList()
    Collections.sort(list, FileNameComparator)
    return list
}

@Throws(IOException::class)
fun File.ensureDir() {
    if (this.isDirectory) return
    // An existing plain file at the path is removed so a directory can take its place.
    if (this.isFile && !this.delete()) throw IOException("无法创建文件夹：原文件无法删除")
    if (!this.exists() && !this.mkdirs()) throw IOException("无法创建文件夹：创建失败")
}

fun File.ensureFile() {
    this.parentFile?.ensureDir()
    // Mirrors ensureDir: a directory at the path is deleted with its contents before the file is
    // created.
    if (this.isDirectory && !this.deleteRecursively()) throw IOException("无法创建文件：原文件夹无法删除")
    if (!this.exists() && !this.createNewFile()) throw IOException("文件创建失败")
}
