package dordara.paradox.data.store.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import dordara.paradox.utils.KParcelable

/**
 * A downloaded file of a media: its path and the quality (bitrate) it was saved in. Stored inline
 * (@Embedded) as the columns localPath and localQuality.
 */
class LocalFileInfo(
    @ColumnInfo(name = "localPath") val path: String?,
    @ColumnInfo(name = "localQuality") val quality: Int
) : KParcelable {
    override fun toString() = "LocalFileInfo(path=$path, quality=$quality)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(quality)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalFileInfo> {
            override fun createFromParcel(source: Parcel) = LocalFileInfo(source.readString(), source.readInt())

            override fun newArray(size: Int): Array<LocalFileInfo?> = arrayOfNulls(size)
        }
    }
}
