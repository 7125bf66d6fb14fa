package dordara.paradox.data.store.model

import androidx.room.Entity

/**
 * Entity of record for a play session.
 */
@Entity
class PlaySession(id: Int) : Identifiable(id) {
    var shiftMode: Int = 0
    var repeatMode: Int = 0
    var playPosition: Long = 0
    var globalMediaPath: String = ""
    var topId: Long = 0
    var topType: Int = 0
}
