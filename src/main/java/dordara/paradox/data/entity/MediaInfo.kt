/*
 * Holds one media item's identity, timing, track position and sort keys, with artist, album and
 * history details attached separately. Each of those three setters ORs its MediaFlags bit into
 * flags, so hasAllKey and getUnfilledKeys can report which details are present. Equality and
 * hashing use only id and uri.
 */
package dordara.paradox.data.entity

import dordara.paradox.data.constant.MediaFlags
import dordara.paradox.data.store.model.PlayMedia

class MediaInfo: MediaInfoContainer, ISortable {
    var id: Long = 0

    lateinit var uri: String

    var title: String? = null

    var duration: Long = 0

    override var sortKey: String = ""

    override var sortLocale: String = ""

    override var trackCount: Long = 1L

    var trackNumber: Int = 0

    // Bit mask of the details that have been filled in
    var flags: Long = 0

    var artists: List<ArtistInfo>? = null
        set(value) {
            field = value
            // The bit is set even when null is assigned, so a null assignment still counts as
            // filled.
            flags = flags or MediaFlags.M.ARTIST
        }

    var albumInfo: AlbumEntity? = null
        set(value) {
            field = value
            flags = flags or MediaFlags.M.ALBUM
        }

    var historyInfo: MediaHistoryInfo? = null
        set(value) {
            field = value
            flags = flags or MediaFlags.M.HISTORY
        }

    /**
     * True only if every requested bit is set: flags 0b011 with mask 0b101 gives 0b001, so the
     * result is false.
     */
    fun hasAllKey(keyMasks: Long) = flags and keyMasks == keyMasks

    // Bits of requestKeys that are not yet set in flags
    fun getUnfilledKeys(requestKeys: Long) = requestKeys and (flags xor requestKeys)

    override fun equals(other: Any?): Boolean {
        return (other is MediaInfo) && id == other.id && uri == other.uri
    }

    /**
     * Zero means not computed yet, so a hash that happens to be 0 is recomputed on each call.
     */
    private var hashCache = 0

    override fun hashCode(): Int {
        if (hashCache == 0) hashCache =
            id.hashCode() * 31 + uri.hashCode()
        return hashCache
    }

    var store: PlayMedia? = null

    override fun toString(): String {
        return "name=$title, "
    }
}
