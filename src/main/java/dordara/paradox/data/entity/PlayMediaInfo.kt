/*
 * Parcels a play-list entry by writing its uri string, then a 1/0 presence byte for the local
 * file, then that file's path and quality. The private parcel constructor reads the same sequence
 * back. Equality rests on the uri alone.
 */
package dordara.paradox.data.entity

import android.net.Uri
import android.os.Parcel
import dordara.paradox.data.store.model.LocalFileInfo
import dordara.paradox.utils.KParcelable
import dordara.paradox.utils.parcelableCreator

/**
 * A media of a play list, known by its uri; the local file, if any, rides along.
 */
class PlayMediaInfo(val uri: Uri, var localFileInfo: LocalFileInfo?) : KParcelable {

    private constructor(parcel: Parcel) : this(
            Uri.parse(parcel.readString()!!),
            if (parcel.readByte() == 1.toByte()) LocalFileInfo(parcel.readString(), parcel.readInt()) else null)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uri.toString())
        val local = localFileInfo
        dest.writeByte(if (local != null) 1 else 0)
        if (local != null) {
            dest.writeString(local.path)
            dest.writeInt(local.quality)
        }
    }

    /**
     * Ignores localFileInfo, so two entries with the same uri match in contains, indexOf and hash
     * sets.
     */
    override fun equals(other: Any?) = other is PlayMediaInfo && uri == other.uri

    override fun hashCode() = uri.hashCode()

    override fun toString() = "PlayMediaInfo(uri=$uri)"

    companion object {
        @JvmField
        val CREATOR = parcelableCreator { PlayMediaInfo(it) }

        @JvmStatic
        fun fromUri(uri: Uri, localFileInfo: LocalFileInfo?) = PlayMediaInfo(uri, localFileInfo)
    }
}
