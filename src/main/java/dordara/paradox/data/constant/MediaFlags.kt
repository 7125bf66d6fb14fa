package dordara.paradox.data.constant

/**
 * Bits of MediaInfo.flags: which details are filled in (M) and how the media was found.
 */
object MediaFlags {
    const val SCANNED = 1L shl 32

    object M {
        const val ARTIST = 1L
        const val ALBUM = 1L shl 1
        const val HISTORY = 1L shl 2
    }
}
