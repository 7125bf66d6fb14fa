package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import dordara.paradox.modules.media.list.RepeatMode

/**
 * 播放列表重复模式变化事件
 *
 * @property oldRepeatMode 旧的重复模式
 * @property newRepeatMode 新的重复模式
 */
class PlayListRepeatModeChangedEvent(
    override val sessionId: Int,
    @RepeatMode val oldRepeatMode: Int,
    @RepeatMode val newRepeatMode: Int,
    override val timestamp: Long = System.currentTimeMillis()
) : Parcelable, TimedEvent {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayListRepeatModeChangedEvent> =
            object : Parcelable.Creator<PlayListRepeatModeChangedEvent> {
                override fun createFromParcel(parcel: Parcel): PlayListRepeatModeChangedEvent {
                    return PlayListRepeatModeChangedEvent(parcel)
                }

                override fun newArray(size: Int): Array<PlayListRepeatModeChangedEvent?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun create(sessionId: Int, @RepeatMode oldRepeatMode: Int, @RepeatMode newRepeatMode: Int) =
            PlayListRepeatModeChangedEvent(sessionId, oldRepeatMode, newRepeatMode)
    }

    /**
     * Reads must follow writeToParcel's order exactly (sessionId, oldRepeatMode, newRepeatMode, timestamp),
     * because a Parcel is positional. The timestamp is read back, so the creation time survives
     * instead of taking the default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sessionId)
        parcel.writeInt(oldRepeatMode)
        parcel.writeInt(newRepeatMode)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }
}
