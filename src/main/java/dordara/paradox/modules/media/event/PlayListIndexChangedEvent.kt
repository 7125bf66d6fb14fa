/*
 * Carries a move of the play position within one play session between processes, with the old and
 * new index, the list size, a PlayMediaInfo, a list of optional entries and two flags.
 * Construction stamps the wall-clock time, and writeToParcel and the private Parcel constructor
 * must agree on field order and width. Equality looks only at the index pair.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import dordara.paradox.data.entity.PlayMediaInfo

class PlayListIndexChangedEvent : Parcelable, TimedEvent {
    /**
     * 获取本次回话的 ID。
     */
    override val sessionId: Int

    /**
     * 新的播放曲目索引。
     */
    val newIndex: Int
    val oldIndex: Int

    /**
     * 新的播放列表中媒体数量
     */
    val total: Int
    val playMediaInfo: PlayMediaInfo
    val byUser: Boolean
    val partial: List<PlayMediaInfo?>

    /**
     * 获取本事件的创建时间，单位毫秒。
     */
    override val timestamp: Long
    val requestPlay: Boolean

    constructor(
        playSessionId: Int,
        oldIndex: Int,
        newIndex: Int,
        total: Int,
        playMediaInfo: PlayMediaInfo,
        byUser: Boolean,
        partial: List<PlayMediaInfo?>,
        requestPlay: Boolean
    ) {
        sessionId = playSessionId
        this.oldIndex = oldIndex
        this.newIndex = newIndex
        this.total = total
        this.playMediaInfo = playMediaInfo
        this.byUser = byUser
        this.partial = partial
        timestamp = System.currentTimeMillis()
        this.requestPlay = requestPlay
    }

    private constructor(parcel: Parcel) {
        sessionId = parcel.readInt()
        // Parcel order is newIndex before oldIndex, the reverse of the public constructor's
        // parameters; both parcel methods agree, so change them together.
        newIndex = parcel.readInt()
        oldIndex = parcel.readInt()
        total = parcel.readInt()
        playMediaInfo = parcel.readParcelable<PlayMediaInfo>(javaClass.classLoader)!!
        // byUser travels as an int and requestPlay as a single byte; reading either with the other
        // width would shift every later field.
        byUser = parcel.readInt() == 1
        partial = parcel.createTypedArrayList(PlayMediaInfo.CREATOR)!!
        timestamp = parcel.readLong()
        requestPlay = parcel.readByte().toInt() == 1
    }

    /**
     * Equal when both indices match; sessionId, total, media, flags and timestamp are ignored, so
     * two moves from 2 to 3 compare equal even in different sessions.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val event = other as PlayListIndexChangedEvent
        return newIndex == event.newIndex && oldIndex == event.oldIndex
    }

    /**
     * Uses only the fields equals compares, so the two stay consistent; newIndex 3 and oldIndex 2
     * give 3*31+2 = 95.
     */
    override fun hashCode() = newIndex * 31 + oldIndex

    override fun toString() =
        "PlayListIndexChangedEvent" +
                "{playSessionId=" + sessionId +
                ", newIndex=" + newIndex +
                ", oldIndex=" + oldIndex +
                ", playMediaInfo=" + playMediaInfo +
                ", timestamp=" + timestamp +
                '}'

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sessionId)
        dest.writeInt(newIndex)
        dest.writeInt(oldIndex)
        dest.writeInt(total)
        dest.writeParcelable(playMediaInfo, flags)
        dest.writeInt(if (byUser) 1 else 0)
        dest.writeTypedList(partial)
        dest.writeLong(timestamp)
        dest.writeByte((if (requestPlay) 1 else 0).toByte())
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayListIndexChangedEvent> {
            override fun createFromParcel(parcel: Parcel) = PlayListIndexChangedEvent(parcel)

            override fun newArray(size: Int) = arrayOfNulls<PlayListIndexChangedEvent?>(size)
        }
    }
}
