/*
 * Filename filter that accepts only non-empty names containing an underscore, selecting versioned
 * cache folders.
 */
package com.tencent.kg.hippy.loader.util

import java.io.File
import java.io.FilenameFilter

class UnderscoreFileFilter : FilenameFilter {
    override fun accept(dir: File?, name: String?): Boolean {
        // 返回 true 如果文件名包含下划线 "_"，否则返回 false
        return !name.isNullOrEmpty() && name.contains("_")
    }
}
