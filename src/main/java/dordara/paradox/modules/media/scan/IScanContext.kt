package dordara.paradox.modules.media.scan

import dordara.paradox.data.entity.MediaInfo
import java.io.File

/**
 * The caller's side of a local media scan: what to enter and take, what is already known, and
 * whether the scan was cancelled.
 */
interface IScanContext {
    val isCancelled: Boolean

    fun acceptDirectory(dir: File, depth: Int): Boolean

    fun acceptFile(file: File): Boolean

    fun acceptInfo(info: MediaInfo): Boolean

    fun hasMediaInfo(file: File): Boolean

    fun getMediaInfo(file: File): MediaInfo?
}
