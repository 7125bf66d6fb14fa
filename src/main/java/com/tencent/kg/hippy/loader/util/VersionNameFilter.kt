package com.tencent.kg.hippy.loader.util

import java.io.File
import java.io.FilenameFilter

/**
 * Accepts the version folders of a project's cache: directories named "<project>_<version>".
 */
class VersionNameFilter : FilenameFilter {
    override fun accept(dir: File?, name: String?): Boolean {
        return !name.isNullOrEmpty() && name.contains(HippyHelper.SPLIT) && File(dir, name).isDirectory
    }
}
