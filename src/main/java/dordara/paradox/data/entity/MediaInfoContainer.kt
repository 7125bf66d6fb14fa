package dordara.paradox.data.entity

/**
 * An entity that holds media tracks.
 */
interface MediaInfoContainer {
    val trackCount: Long
}
