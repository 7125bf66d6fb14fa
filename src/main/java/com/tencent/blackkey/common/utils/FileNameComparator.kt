/*
 * Orders files by bare file name, ignoring case and parent directory; sortByName uses it.
 */
package com.tencent.blackkey.common.utils

import java.io.File
import java.util.Comparator

internal object FileNameComparator : Comparator<File> {
    override fun compare(o1: File, o2: File) = compareNames(o1, o2)

    private fun compareNames(o1: File, o2: File) =
        o1.name.compareTo(o2.name, true)
}
