package dordara.paradox.data.flag

/**
 * Bits of AlbumEntity.flags: which fields were assigned.
 */
object ChangeFlags {
    const val albumArtists = 1L
    const val trackCount = 1L shl 1
}
