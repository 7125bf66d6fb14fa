/*
 * Records a play session moving from one state to another, together with its session id and a
 * timestamp, as a Parcelable. There is no create factory, so callers use the constructor directly,
 * and the timestamp defaults to the current time. Both states travel by their enum names.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import dordara.paradox.modules.media.list.PlaySessionState

/**
 * 播放会话状态变化事件
 * @property old 旧的状态
 * @property new 新的状态
 */
class PlaySessionStateEvent(
    override val sessionId: Int,
    val old: PlaySessionState,
    val new: PlaySessionState,
    override val timestamp: Long = System.currentTimeMillis()
) : Parcelable, TimedEvent {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaySessionStateEvent> =
            object : Parcelable.Creator<PlaySessionStateEvent> {
                override fun createFromParcel(parcel: Parcel): PlaySessionStateEvent {
                    return PlaySessionStateEvent(parcel)
                }

                override fun newArray(size: Int): Array<PlaySessionStateEvent?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * PlaySessionState.valueOf throws IllegalArgumentException on a name the enum no longer has.
     * The !! throws if a null string is read, which happens when these reads fall out of step with
     * writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        PlaySessionState.valueOf(parcel.readString()!!),
        PlaySessionState.valueOf(parcel.readString()!!),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sessionId)
        // Writing the name rather than the ordinal means that reordering the enum's constants does
        // not change what a parcel decodes to.
        parcel.writeString(old.name)
        parcel.writeString(new.name)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }
}
