/*
 * Carries a playback error across a Parcel with its session, optional media info, fatal flag and
 * timestamp. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and CREATOR exposes it to the Android framework.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.wave.PlaybackException

/**
 * The timestamp defaults to construction time in epoch milliseconds, but an unparcelled event
 * keeps the sender's value.
 */
class PlayErrorEvent(override val sessionId: Int, val playMediaInfo: PlayMediaInfo?, val error: PlaybackException, val fatal: Boolean, override val timestamp: Long = System.currentTimeMillis()) : Parcelable, TimedEvent {

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readParcelable(PlayMediaInfo::class.java.classLoader),
            parcel.readSerializable() as PlaybackException,
            parcel.readByte() == 1.toByte(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sessionId)
        parcel.writeParcelable(playMediaInfo, flags)
        parcel.writeSerializable(error)
        parcel.writeByte(if (fatal) 1 else 0)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayErrorEvent> {
            override fun createFromParcel(parcel: Parcel): PlayErrorEvent {
                return PlayErrorEvent(parcel)
            }

            override fun newArray(size: Int): Array<PlayErrorEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
