package dordara.paradox.data.entity

class ArtistInfo : ISortable {
    var id: Long = 0
    var name: String = ""
    override var sortKey = ""
    override var sortLocale = ""

    /**
     * name must be set first; equal names give equal ids.
     */
    fun computeId() {
        id = name.hashCode().toLong()
    }

    override fun equals(other: Any?) = other is ArtistInfo && id == other.id

    override fun hashCode() = (id xor (id ushr 32)).toInt()
}
