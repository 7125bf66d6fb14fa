package dordara.paradox.data.entity

/**
 * The media list of a play session and the index of the current media in it.
 */
class PlayListInfo @JvmOverloads constructor(
        var id: Int = 0,
        var index: Int = 0,
        val mediaList: MutableList<PlayMediaInfo> = ArrayList()) {

    val size: Int
        get() = mediaList.size

    fun getAt(index: Int): PlayMediaInfo? = mediaList.getOrNull(index)

    operator fun contains(media: PlayMediaInfo) = mediaList.contains(media)

    /**
     * Index [distance] steps from the current one in [direction] (-1, 0 or 1), wrapping around the
     * list; -1 for an empty list.
     */
    fun resolveIndex(direction: Int, distance: Int): Int {
        if (mediaList.isEmpty()) return -1
        return Math.floorMod(index + direction * distance, mediaList.size)
    }

    /**
     * The media after the current one; past the end it is the first one when [loop], else null.
     */
    fun next(loop: Boolean): PlayMediaInfo? =
            if (index + 1 < size) mediaList[index + 1] else if (loop) mediaList.firstOrNull() else null

    /**
     * The media before the current one; before the start it is the last one when [loop], else null.
     */
    fun previous(loop: Boolean): PlayMediaInfo? =
            if (index - 1 in 0 until size) mediaList[index - 1] else if (loop) mediaList.lastOrNull() else null

    /**
     * Makes [media] the current one; false when it is not in the list.
     */
    fun moveTo(media: PlayMediaInfo): Boolean {
        val i = mediaList.indexOf(media)
        if (i < 0) return false
        index = i
        return true
    }
}
