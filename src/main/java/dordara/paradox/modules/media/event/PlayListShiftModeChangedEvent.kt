/*
 * Carries a shift-mode change across process boundaries as a Parcelable: the session id, the old
 * and new modes, a partial list of media entries and a creation timestamp. The create factory
 * leaves out the timestamp, so it takes the current time. CREATOR rebuilds an event through the
 * Parcel constructor.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import dordara.paradox.data.entity.PlayMediaInfo

/**
 * 下一曲播放模式变化事件
 *
 * @property oldShiftMode 旧的下一曲播放模式
 * @property newShiftMode 新的下一曲播放模式
 */
class PlayListShiftModeChangedEvent(
    override val sessionId: Int,
    val oldShiftMode: Int,
    val newShiftMode: Int,
    val partialList: List<PlayMediaInfo?>,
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

        @JvmStatic
        fun create(sessionId: Int, oldShiftMode: Int, newShiftMode: Int, partialList: List<PlayMediaInfo?>) =
            PlayListShiftModeChangedEvent(sessionId, oldShiftMode, newShiftMode, partialList)
    }

    /**
     * The Parcel constructor reads the fields in the same order writeToParcel writes them, with
     * the list between newShiftMode and timestamp, because a Parcel is positional. It also reads
     * the timestamp back, so the original creation time is kept.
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
        parcel.writeInt(oldShiftMode)
        parcel.writeInt(newShiftMode)
        // The list is written as a typed list, and the constructor rebuilds it with
        // PlayMediaInfo.CREATOR. A null element is written as a null marker and comes back as a
        // null entry, which is why the list's element type is nullable.
        parcel.writeTypedList(partialList)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }
}
