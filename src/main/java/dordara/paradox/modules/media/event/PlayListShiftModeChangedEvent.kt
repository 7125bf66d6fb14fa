package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import dordara.paradox.data.entity.PlayMediaInfo

/**
 * 下一曲播放模式变化事件
 *
 * @property oldValue 旧的下一曲播放模式
 * @property newValue 新的下一曲播放模式
 */
class PlayListShiftModeChangedEvent(
    override val sessionId: Int,
    val oldValue: Int,
    val newValue: Int,
    val partial: List<PlayMediaInfo?>,
    override val timestamp: Long = System.currentTimeMillis()
) : Parcelable, TimedEvent {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayListShiftModeChangedEvent> =
            object : Parcelable.Creator<PlayListShiftModeChangedEvent> {
                override fun createFromParcel(parcel: Parcel): PlayListShiftModeChangedEvent {
                    return PlayListShiftModeChangedEvent(parcel)
                }

                override fun newArray(size: Int): Array<PlayListShiftModeChangedEvent?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Same order as writeToParcel: three ints, then the list, then the timestamp. Moving the list
     * shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(PlayMediaInfo.CREATOR),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sessionId)
        parcel.writeInt(oldValue)
        parcel.writeInt(newValue)
        // Each element goes through PlayMediaInfo's own parcel code, so the reader must use
        // PlayMediaInfo.CREATOR. Null entries come back as nulls.
        parcel.writeTypedList(partial)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }
}
