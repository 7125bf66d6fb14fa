package dordara.paradox.data.store.model

import androidx.room.PrimaryKey

abstract class Identifiable(_id: Int) {
    @PrimaryKey(autoGenerate = true)
    var id = _id
        internal set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality needs the same runtime class and id, so subclasses never equal their parent.
        if (javaClass != other?.javaClass) return false

        other as Identifiable //safe

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
