/*
 * Defines a song record that Room stores as a table row, that Android passes between components as
 * a Parcelable, and that can be deep-copied through a parcel round trip. Key, id and type are
 * fixed by the primary constructor, and all other metadata is mutable and set after construction.
 * The parcel constructor and writeToParcel must handle the same fields in the same order, and
 * copy() depends on that pairing. The nested converter classes map singer lists, file info, types
 * and qualities to text or int columns for Room.
 */
package com.tencent.component.song

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.tencent.blackkey.component.logging.Logger
import com.tencent.component.song.definition.Singer
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.component.song.remotesource.entity.SongFileGson
import dordara.paradox.data.store.model.LocalFileInfo

/**
 * Rows are keyed by songKey, while songId and songType each get their own index for lookups by id
 * or type.
 */
@Entity(tableName = Song.TABLE_NAME)
data class Song(
    @ColumnInfo(name = "songKey")
    @PrimaryKey
    var key: Long,
    @ColumnInfo(name = "songId", index = true)
    val songId: Long,
    @ColumnInfo(name = "songType", index = true)
    val songType: SongType
) : Parcelable {
    var name: String? = ""
    var albumMid: String? = ""
    var albumName: String? = ""
    var albumDisplayName: String? = ""
    /**
     * Stored as JSON text through SingerConverter, so a row whose text fails to parse loads with
     * an empty list.
     */
    @ColumnInfo(name = "singers", typeAffinity = ColumnInfo.TEXT)
    var singers: List<Singer> = emptyList()
    var alert: Int = -1
    var mediaMid: String? = ""
    var mid: String? = ""
    var file: SongFileGson = SongFileGson()
    var songSwitch: Int = 1
    var tjReport: String? = "0"
    var cdIndex: String? = ""
    var duration: Long = 0
    var belongCD: Int = -1
    var sosoUrl: String? = ""
    var trace: String? = ""
    @SongInternalApi
    var genre: Int = 0
    var songFlag: Int = -1
    var lastModified : Long = 0

    /**
     * Room flattens the LocalFileInfo columns into the Song table, and the field reads back as
     * null when all of those columns are null.
     */
    @Embedded
    var filePath: LocalFileInfo? = null

    var mvid: String? = ""
    var volumeGain: Double = 0.toDouble()
    var volumeLra: Double = 0.toDouble()
    var volumePeak: Double = 0.toDouble()
    var payAlbumPrice: Int = 0
    var payDownload: Int = 0
    var payPlay: Int = 0
    var payStatus: Int = 0
    var tryBegin: Int = 0
    var payTrackMonth: Int = 0
    var payTrackPrice: Int = 0
    var msgFav: Int = 0
    var msgShare: Int = 0
    var mvWatchType: Int = 0
    var mvWatchId: Long = 0
    var msgId: Int = 0
    var msgPay: Int = 0
    var tryEnd: Int = 0
    var msgDownload: Int = 0
    var actionIcons: Int = 0
    var albumId: Long = 0
    var docId: String? = ""

    /**
     * Returns the first listed singer. When the list is empty, it builds the placeholder singer
     * and stores it as a one-item list, so later calls return that same object.
     */
    fun firstSinger(): Singer {
        return if (singers.isEmpty()) {
            defaultSinger().also { singers = mutableListOf(it) }
        } else singers[0]
    }

    /**
     * True when payTrackPrice or payTrackMonth is at least 1. For example, price 0 with month 1
     * gives true, while both at 0 or below gives false.
     */
    fun pay(): Boolean {
        return payTrackPrice >= 1 || payTrackMonth >= 1
    }

    /**
     * Placeholder with id 0 and fixed names, created only by firstSinger.
     */
    private fun defaultSinger(): Singer {
        return Singer(0, "", "未知歌手", "未知歌手", 0, "")
    }

    @Suppress("RemoveRedundantQualifierName")
    companion object {
        const val COLUMN_SONG_ID = "songId"
        const val COLUMN_SONG_TYPE = "songType"
        const val TABLE_NAME = "Song"
        const val TAG = "Song"
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong value. The
     * fields file, trace, albumDisplayName, lastModified, mvWatchId and actionIcons are not
     * written, so they keep their defaults here and in copy().
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readLong(), SongType.of(parcel.readInt())) {
        name = parcel.readString()
        albumId = parcel.readLong()
        albumMid = parcel.readString()
        albumName = parcel.readString()
        // writeTypedList writes a size for a non-null list, so the non-null assertion holds for
        // parcels written by this class.
        singers = parcel.createTypedArrayList(Singer.CREATOR)!!
        cdIndex = parcel.readString()
        mediaMid = parcel.readString()
        filePath = parcel.readParcelable(javaClass.classLoader)
        mid = parcel.readString()
        duration = parcel.readLong()
        volumeGain = parcel.readDouble()
        volumeLra = parcel.readDouble()
        volumePeak = parcel.readDouble()
        payAlbumPrice = parcel.readInt()
        payDownload = parcel.readInt()
        payPlay = parcel.readInt()
        tjReport = parcel.readString()
        songSwitch = parcel.readInt()
        payStatus = parcel.readInt()
        tryBegin = parcel.readInt()
        payTrackMonth = parcel.readInt()
        payTrackPrice = parcel.readInt()
        alert = parcel.readInt()
        songFlag = parcel.readInt()
        belongCD = parcel.readInt()
        msgFav = parcel.readInt()
        msgShare = parcel.readInt()
        mvWatchType = parcel.readInt()
        msgDownload = parcel.readInt()
        msgId = parcel.readInt()
        msgPay = parcel.readInt()
        tryEnd = parcel.readInt()
        sosoUrl = parcel.readString()
        genre = parcel.readInt()
        docId = parcel.readString()
        mvid = parcel.readString()
    }

    /**
     * Deep copy made by writing this song to a parcel and reading it back.
     */
    fun copy(): Song {
        val parcel = Parcel.obtain()
        writeToParcel(parcel, 0)
        // Rewinds so createFromParcel starts at the first written value rather than at the end.
        parcel.setDataPosition(0)
        try {
            return CREATOR.createFromParcel(parcel)
        } finally {
            // Returns the parcel to the pool whether reading succeeds or throws.
            parcel.recycle()
        }
    }

    fun compareAndSync(older: Song) {
        val result = if (lastModified < older.lastModified) -1 else if (lastModified == older.lastModified) 0 else 1
    }

    override fun toString(): String {
        return "Song{key=$key,id=$songId,type=$songType,name=$name}"
    }

    /**
     * Songs with the same key are equal no matter how their other fields differ, and hashCode is
     * built from the same key.
     */
    override fun equals(other: Any?): Boolean {
        return other is Song && other.key == key
    }

    override fun hashCode(): Int {
        // Keeps only the low 32 bits of the key, so distinct keys can share a hash, and equals
        // still tells them apart.
        return key.toInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(key)
        parcel.writeLong(songId)
        parcel.writeInt(songType.value)
        parcel.writeString(name)
        parcel.writeLong(albumId)
        parcel.writeString(albumMid)
        parcel.writeString(albumName)
        parcel.writeTypedList(singers)
        parcel.writeString(cdIndex)
        parcel.writeString(mediaMid)
        parcel.writeParcelable(filePath, flags)
        parcel.writeString(mid)
        parcel.writeLong(duration)
        parcel.writeDouble(volumeGain)
        parcel.writeDouble(volumeLra)
        parcel.writeDouble(volumePeak)
        parcel.writeInt(payAlbumPrice)
        parcel.writeInt(payDownload)
        parcel.writeInt(payPlay)
        parcel.writeString(tjReport)
        parcel.writeInt(songSwitch)
        parcel.writeInt(payStatus)
        parcel.writeInt(tryBegin)
        parcel.writeInt(payTrackMonth)
        parcel.writeInt(payTrackPrice)
        parcel.writeInt(alert)
        parcel.writeInt(songFlag)
        parcel.writeInt(belongCD)
        parcel.writeInt(msgFav)
        parcel.writeInt(msgShare)
        parcel.writeInt(mvWatchType)
        parcel.writeInt(msgDownload)
        parcel.writeInt(msgId)
        parcel.writeInt(msgPay)
        parcel.writeInt(tryEnd)
        parcel.writeString(sosoUrl)
        parcel.writeInt(genre)
        parcel.writeString(docId)
        parcel.writeString(mvid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds songs from parcels for the platform and for copy().
     */
    object CREATOR : Parcelable.Creator<Song> {
        override fun createFromParcel(parcel: Parcel) = Song(parcel)

        override fun newArray(size: Int): Array<Song?> = arrayOfNulls(size)
    }

    class SingerConverter {
        companion object {
            @TypeConverter
            @JvmStatic
            fun toSingers(value: String): List<Singer> =
                try {
                    // Parses a JSON array. Any exception is logged with the raw text and turned
                    // into an empty list, so the database read does not fail.
                    gson.fromJson(value, Array<Singer>::class.java).toList()
                } catch (e: Exception) {
                    Logger.e(TAG, "SingerConverter failed to parse: $value")
                    emptyList()
                }

            @TypeConverter
            @JvmStatic
            fun toString(singers: List<Singer>): String {
                return gson.toJson(singers.toTypedArray(), Array<Singer>::class.java)
            }
        }
    }

    class SongFileConverter {
        companion object {
            @TypeConverter
            @JvmStatic
            fun toSongFile(value: String): SongFileGson {
                // Unlike toSingers, this has no fallback, so an exception from parsing propagates
                // out of the Room read.
                return gson.fromJson(value, SongFileGson::class.java)
            }

            @TypeConverter
            @JvmStatic
            fun toString(file: SongFileGson): String {
                return gson.toJson(file)
            }
        }
    }

    class SongTypeConverter {
        companion object {
            @TypeConverter
            @JvmStatic
            fun toSongType(value: Int): SongType = SongType.of(value)

            @TypeConverter
            @JvmStatic
            fun toInt(songType: SongType): Int = songType.value
        }
    }

    class SongQualityConverter {
        companion object {
            @TypeConverter
            @JvmStatic
            fun toSongQuality(value: Int): SongQuality = SongQuality.of(value)

            @TypeConverter
            @JvmStatic
            fun toInt(quality: SongQuality): Int = quality.value
        }
    }
}
