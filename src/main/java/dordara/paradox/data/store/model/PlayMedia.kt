package dordara.paradox.data.store.model

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * Entity of record for a media in a play list.
 */
@Entity(foreignKeys = [
    ForeignKey(entity = PlayList::class,
            parentColumns = ["id"],
            childColumns = ["playListId"],
            onDelete = ForeignKey.CASCADE)])
class PlayMedia(id: Int, var uri: String, var playListId: Int) : Identifiable(id) {
    @Embedded
    var localFileInfo: LocalFileInfo? = null
}
