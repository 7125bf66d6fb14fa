package dordara.paradox.utils

import android.os.Parcelable

/**
 * Parcelable whose implementers write no file descriptors.
 */
interface KParcelable : Parcelable {
    override fun describeContents() = 0
}
