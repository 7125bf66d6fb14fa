/*
 * Identifies a song by key, id and type, usable both as Serializable and as Parcelable. Equality
 * and hashing use only key, so two SongIds with the same key but a different id or type are equal.
 */
package com.tencent.component.song

import android.os.Parcel
import android.os.Parcelable
import com.tencent.component.song.definition.SongType
import java.io.Serializable
import dordara.paradox.utils.KParcelable

data class SongId(
    val key  : Long,
    val id   : Long,
    val type : SongType

) : Serializable, KParcelable {

    /**
     * A zero key or id throws IllegalArgumentException, including when the object is built from a
     * Parcel or a SongInfo.
     */
    init {
        require(key != 0L) { "key is invalid: $key" }
        require(id  != 0L) { "id is invalid: $id" }
    }

    public constructor(songInfo: SongInfo): this(songInfo.key(), songInfo.id(), songInfo.type())

    /**
     * Reads in the same order writeToParcel writes: two longs, then the type's int, which
     * SongType.of maps back.
     */
    public constructor(parcel: Parcel): this(parcel.readLong(), parcel.readLong(), SongType.of(parcel.readInt()))

    // Two ids are equal when their keys match
    override fun equals(other: Any?): Boolean = other is SongId && other.key == key

    override fun hashCode(): Int = key.hashCode()

    // region Parcelable

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(key)
        dest.writeLong(id)
        dest.writeInt(type.value)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SongId> {
            override fun createFromParcel(source: Parcel): SongId {
                return SongId(source)
            }

            override fun newArray(size: Int): Array<SongId?> = arrayOfNulls(size)
        }
    }

    // endregion
}
