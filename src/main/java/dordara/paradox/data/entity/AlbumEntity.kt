/*
 * Holds one album's data and derives its id from the title and artists. Setting albumArtists or
 * trackCount also ORs a ChangeFlags bit into flags. Equality and hashing use only id, so computeId
 * must run before instances are compared or stored in hashed collections.
 */
package dordara.paradox.data.entity

import dordara.paradox.data.flag.ChangeFlags
import dordara.paradox.data.store.model.Album

class AlbumEntity : MediaInfoContainer, ISortable {

    var store: Album? = null
    var flags: Long = 0
    var id: Long = 0
    var title: String? = null
    override var sortKey = ""
    override var sortLocale = ""

    var albumArtists: List<ArtistInfo>? = null
        set(value) {
            field = value
            flags = flags or ChangeFlags.albumArtists
        }
    override var trackCount = 0L
        set(value) {
            field = value
            flags = flags or ChangeFlags.trackCount
        }

    /**
     * Needs a non-null title. The id is the title hash plus 31 times the artists list hash, summed
     * as an Int and then widened to Long. Without artists it is just the title hash.
     */
    fun computeId() = title!!.hashCode().let { hashCode ->
        id = if (albumArtists == null) {
            hashCode.toLong()
        } else {
            (hashCode + 31 * albumArtists!!.hashCode()).toLong()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as AlbumEntity?

        return id == that!!.id
    }

    override fun hashCode(): Int {
        return (id xor (id ushr 32)).toInt()
    }
}
