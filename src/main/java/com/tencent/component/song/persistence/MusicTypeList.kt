/*
 * Room entity for a music list keyed by the composite of uin, id and type. The other fields are
 * mutable descriptive values with defaults.
 */
package com.tencent.component.song.persistence

import androidx.room.Entity
import com.tencent.component.song.ID

@Entity(primaryKeys = arrayOf("uin", "id", "type"))
open class MusicTypeList(var uin: String,
                         val id: Long,
                         val type: RelateType): ID {
    var create: Long = 0
    var condition = 0
    /**
     * Stored as the enum ordinal, so reordering the ModifyStatus constants changes what saved
     * values mean.
     */
    var modifyStatus = ModifyStatus.MODIFY_STATUS_NULL.ordinal

    var name = ""
    var author = ""
    var fid: Long = 0
    var num = 0
    var pic = ""
    var order: Long = 0
    var modify: Long = 0
    var favCount = ""
    var playCount = "0"
    var authorId = "0"
    var status = 0

    override fun toString(): String {
        return "MusicList{" +
                "id=$id" +
                ",type=$type" +
                ",name=$name" +
                ",num=$num" +
                '}'.toString()
    }

    override fun uniformId(): Long {
        return id
    }

    override fun equals(other: Any?): Boolean {
        return if (other is MusicTypeList)
            other.id == id && other.uin == uin && other.type == type
        else false
    }

    /**
     * Uses only id, truncated to Int. This stays consistent with equals because equal lists share
     * id, though lists that differ only in uin or type share a hash.
     */
    override fun hashCode(): Int {
        return id.toInt()
    }
}
