package com.tencent.component.song

import com.tencent.component.song.definition.Singer
import com.tencent.component.song.definition.SongType
import com.tencent.component.song.remotesource.entity.SongFileGson
import com.tencent.component.song.remotesource.entity.SongInfoGson

/**
 * The song as the rest of the app handles it: a view over one Song row. Songs that come from the
 * server (SongInfoGson) are turned into a Song first.
 */
class SongInfo(private val song: Song) {

    constructor(gson: SongInfoGson) : this(fromGson(gson))

    /**
     * Status bits kept in memory only (see SongStatus); not stored in the Song table.
     */
    var status: Int = 0

    val songKey: Long get() = song.key

    val flags: Int get() = song.songFlag

    fun song(): Song = song

    fun key(): Long = song.key

    fun id(): Long = song.songId

    fun type(): SongType = song.songType

    fun name(): String? = song.name

    fun mid(): String? = song.mid

    fun mediaMid(): String? = song.mediaMid

    /**
     * The playable address of a song that is not in the catalogue (URL types).
     */
    fun url(): String? = song.sosoUrl

    fun file(): SongFileGson = song.file

    fun songSwitch(): Int = song.songSwitch

    fun pay(): Boolean = song.pay()

    fun duration(): Long = song.duration

    override fun equals(other: Any?): Boolean = other is SongInfo && other.song == song

    override fun hashCode(): Int = song.hashCode()

    override fun toString(): String = "SongInfo($song)"

    companion object {
        /**
         * The key of a catalogue song: its id and its type value side by side, so the same id
         * under two types gives two keys.
         */
        @JvmStatic
        fun keyOf(id: Long, type: SongType): Long = id * 1000 + type.value

        private fun fromGson(gson: SongInfoGson): Song {
            val type = SongType.of(gson.type)
            return Song(keyOf(gson.id, type), gson.id, type).apply {
                name = gson.name
                mid = gson.mid
                trace = gson.trace
                tjReport = gson.tjReport
                genre = gson.genre
                sosoUrl = gson.url
                duration = gson.interval.toLong()
                cdIndex = gson.indexCd.toString()
                gson.file?.let {
                    file = it
                    mediaMid = it.mediaMid
                    tryBegin = it.tryBegin.toInt()
                    tryEnd = it.tryEnd.toInt()
                }
                gson.album?.let {
                    albumId = it.id
                    albumMid = it.mid
                    albumName = it.name
                    albumDisplayName = it.title
                }
                singers = gson.singerList.orEmpty().map { Singer(it.id, it.mid, it.name, it.title, it.type, "") }
                gson.action?.let {
                    songSwitch = it.switchValue
                    alert = it.alert
                    msgId = it.msgid
                    msgPay = it.msgpay
                    msgShare = it.msgshare
                    msgFav = it.msgfav
                    msgDownload = it.msgdown
                    actionIcons = it.icons
                }
                gson.pay?.let {
                    payTrackMonth = it.payMonth
                    payTrackPrice = it.priceTrack
                    payAlbumPrice = it.priceAlbum
                    payPlay = it.payPlay
                    payDownload = it.payDown
                    payStatus = it.payStatus
                }
                gson.volume?.let {
                    volumeGain = it.gain
                    volumePeak = it.peak
                    volumeLra = it.lra
                }
                gson.mv?.let { mvid = it.vid }
                lastModified = gson.modifyStamp
            }
        }
    }
}
