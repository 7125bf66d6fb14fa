/*
 * Writes and reads a raw byte array through a Parcel, framed as a leading size followed by
 * Parcel's own array encoding.
 */
package com.lordaren.cyclone.support.jce.converter

import android.os.Parcel
import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable

/**
 * Typed byte array parcel
 *
 */
class JceByteParcelable : AnyItemParcelable {
    override fun toParcel(dest: Parcel, flags: Int, data: Any) {
        // Only ByteArray data is written; any other value leaves the parcel untouched.
        if (data is ByteArray) {
            val byteArray = data as ByteArray
            dest.writeInt(byteArray.size)
            dest.writeByteArray(byteArray)
        }
    }

    override fun fromParcel(src: Parcel): Any? {
        val size = src.readInt()
        // The array is presized from the stored size, and Parcel.readByteArray then requires the
        // encoded length to match that size or throws.
        var data = ByteArray(size)
        src.readByteArray(data)
        return data
    }

    override fun toString(data: Any): String {
        return if (data is JceStruct) data.toString() else "can't print jce"
    }

}
