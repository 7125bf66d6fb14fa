package dordara.paradox.data.store.model

import androidx.room.ColumnInfo

/**
 * A downloaded file of a media: its path and the quality (bitrate) it was saved in. Stored inline
 * (@Embedded) as the columns localPath and localQuality.
 */
class LocalFileInfo(
    @ColumnInfo(name = "localPath") val path: String?,
    @ColumnInfo(name = "localQuality") val quality: Int
) {
    override fun toString() = "LocalFileInfo(path=$path, quality=$quality)"
}
