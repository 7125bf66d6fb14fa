/*
 * Carries a change to a play list's contents within one play session between processes. The public
 * constructor or create stamps the event with the current wall-clock time, writeToParcel flattens
 * it, and CREATOR rebuilds it through the private Parcel constructor. Both sides must keep the
 * same field order, because a Parcel holds values without names.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import dordara.paradox.data.entity.PlayMediaInfo

class PlayListContentChangedEvent : Parcelable, TimedEvent {
    /**
     * 获取本次回话的 ID。
     */
    override val sessionId: Int

    /**
     * 获取本次回调的类型。
     */
    @EventType
    val type: Int
    val startIndex: Int
    val data: List<PlayMediaInfo>
    /**
     * May hold null entries; writeTypedList and createTypedArrayList keep those nulls in place
     * across the parcel.
     */
    val partial: List<PlayMediaInfo?>

    /**
     * 获取本事件的创建时间，单位毫秒。
     */
    override val timestamp: Long

    constructor(
        playSessionId: Int,
        @EventType type: Int,
        index: Int,
        playMediaInfoList: List<PlayMediaInfo>,
        partialList: List<PlayMediaInfo?>
    ) {
        sessionId = playSessionId
        this.type = type
        this.startIndex = index
        this.data = playMediaInfoList
        this.partial = partialList
        // Taken once here; the Parcel constructor restores the sender's value instead of reading
        // the clock again, so a delivered event keeps its creation time.
        timestamp = System.currentTimeMillis()
    }

    private constructor(parcel: Parcel) {
        sessionId = parcel.readInt()
        type = parcel.readInt()
        startIndex = parcel.readInt()
        // The !! throws if a list was written as null; writeToParcel is always given the non-null
        // data and partial lists.
        data = parcel.createTypedArrayList(PlayMediaInfo.CREATOR)!!
        partial = parcel.createTypedArrayList(PlayMediaInfo.CREATOR)!!
        timestamp = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sessionId)
        dest.writeInt(type)
        dest.writeInt(startIndex)
        dest.writeTypedList(data)
        dest.writeTypedList(partial)
        dest.writeLong(timestamp)
    }

    /**
     * Reports only the size of data, not its items, and leaves partial out.
     */
    override fun toString(): String {
        return "PlayListContentChangedEvent" +
                "{playSessionId=" + sessionId +
                ", type=" + type +
                ", startIndex=" + startIndex +
                ", data=" + data.size +
                ", timestamp=" + timestamp +
                '}'
    }

    override fun describeContents() = 0

    /**
     * Marks Int parameters that carry one of the four codes below; RUNTIME retention keeps it
     * visible to reflection.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class EventType {
        companion object {
            const val ADD = 0
            const val REMOVE = 1
            const val REPLACE = 2
            const val UPDATE = 3
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayListContentChangedEvent> {
            override fun createFromParcel(parcel: Parcel) = PlayListContentChangedEvent(parcel)

            override fun newArray(size: Int) = arrayOfNulls<PlayListContentChangedEvent?>(size)
        }

        @JvmStatic
        fun create(
            playSessionId: Int,
            @EventType type: Int,
            index: Int,
            playMediaInfoList: List<PlayMediaInfo>,
            partialList: List<PlayMediaInfo?>
        ) = PlayListContentChangedEvent(playSessionId, type, index, playMediaInfoList, partialList)
    }
}
