/*
 * Parcelable value that says which camera to open and at what preview size and frame rate.
 * writeToParcel and CREATOR must handle the same four ints in the same order: facing ordinal,
 * width, height, fps.
 */
package com.tencent.wesing.camerasource

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class CameraSourceConfig(
    val facing: Facing,
    val previewSize: Size,
    val fps: Int
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(facing.ordinal)
        dest.writeInt(previewSize.width)
        dest.writeInt(previewSize.height)
        dest.writeInt(fps)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CameraSourceConfig> = object : Parcelable.Creator<CameraSourceConfig> {
            // Facing is restored from its ordinal, so reordering Facing's constants changes what
            // stored parcels mean, and an out-of-range ordinal throws.
            override fun createFromParcel(source: Parcel): CameraSourceConfig = CameraSourceConfig(
                Facing.values()[source.readInt()],
                Size(source.readInt(), source.readInt()),
                source.readInt()
            )

            override fun newArray(size: Int): Array<CameraSourceConfig?> = arrayOfNulls(size)
        }

        /**
         * The default is the front camera, a 480 by 480 preview and 24 fps.
         */
        val DEFAULT_CONFIG = CameraSourceConfig(Facing.Front, Size(480, 480), 24)
    }
}
