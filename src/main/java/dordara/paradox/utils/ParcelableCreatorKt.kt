/*
 * Builds a Parcelable.Creator whose createFromParcel hands the parcel to the given lambda and
 * whose newArray returns an all-null array of the requested size.
 */
package dordara.paradox.utils

import android.os.Parcel
import android.os.Parcelable

inline fun <reified T> parcelableCreator(crossinline create: (Parcel) -> T): Parcelable.Creator<T> {
    return object : Parcelable.Creator<T> {

        override fun createFromParcel(source: Parcel): T {
            return create(source)
        }

        override fun newArray(size: Int): Array<T?> {
            return arrayOfNulls(size)
        }
    }
}
