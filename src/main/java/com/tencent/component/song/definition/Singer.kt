/*
 * Lets a Singer travel inside an Android Parcel. writeToParcel writes the six fields in
 * declaration order, and CREATOR hands each Parcel to the Parcel constructor, which reads them
 * back in that same order.
 */
package com.tencent.component.song.definition

import android.os.Parcel
import android.os.Parcelable

/**
 * A singer of a song, stored in the Song table's singers JSON column.
 */
data class Singer(
    val id: Long,
    val mid: String?,
    val name: String?,
    val title: String?,
    val type: Int,
    val uin: String?
) : Parcelable {

    /**
     * The reads must match writeToParcel field for field and type for type. Moving one of them
     * shifts every value that follows, for example an int read where a string was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readInt(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(mid)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeInt(type)
        parcel.writeString(uin)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Singer> {
            override fun createFromParcel(parcel: Parcel) = Singer(parcel)

            override fun newArray(size: Int): Array<Singer?> = arrayOfNulls(size)
        }
    }
}
