/*
 * Carries a session's playing flag and a timestamp as a Parcelable event, so it can be passed
 * through a Parcel and rebuilt by the parcel constructor.
 */
package dordara.paradox.modules.media.event

import android.os.Parcel
import android.os.Parcelable
import com.tencent.blackkey.common.utils.pick

class PlayingStateEvent(
  override val sessionId: Int,
  val playing: Boolean,
  override val timestamp: Long = System.currentTimeMillis()
) : Parcelable,
  TimedEvent {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PlayingStateEvent> = object : Parcelable.Creator<PlayingStateEvent> {
      override fun createFromParcel(parcel: Parcel): PlayingStateEvent = PlayingStateEvent(parcel)
      override fun newArray(size: Int): Array<PlayingStateEvent?> = arrayOfNulls(size)
    }
  }

  /**
   * Reads int, byte and long in the exact order writeToParcel writes them; any byte other than 1
   * decodes as not playing, and the parcelled timestamp replaces the current-time default.
   */
  constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readByte() == 1.toByte(),
    parcel.readLong()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(sessionId)
    // The flag is written as a single byte: 1 for playing, 0 otherwise
    parcel.writeByte(playing.pick(1.toByte(), 0.toByte()))
    parcel.writeLong(timestamp)
  }

  /**
   * The parcel holds no file descriptors, so no content flags are reported.
   */
  override fun describeContents(): Int {
    return 0
  }

}
