package com.tencent.blackkey.common.utils

import java.io.File

object BaseDao {

    /**
     * Copies src to dest; false if the copy fails.
     */
    @JvmStatic
    fun copy(src: File, dest: File): Boolean =
        try {
            src.copyTo(dest, overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
}
