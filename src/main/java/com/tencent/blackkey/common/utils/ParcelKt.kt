/*
 * Serializes Parcelables to streams and reads a whole stream back into a Parcel, recycling every
 * obtained Parcel in a finally block.
 */
package com.tencent.blackkey.common.utils

import android.os.Parcel
import android.os.Parcelable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

@Throws(IOException::class)
fun Parcelable.writeTo(os: OutputStream) {
    val p = Parcel.obtain()
    try {
        writeToParcel(p, 0)
        p.writeTo(os)
    } finally {
        p.recycle()
    }
}

@Throws(IOException::class)
fun Parcel.writeTo(os: OutputStream) {
    setDataPosition(0)
    // use closes the output stream after the bytes are written, even on failure.
    os.use { it.write(marshall()) }
}


@Throws(IOException::class)
fun <T> InputStream.useParcel(block: (parcel: Parcel) -> T): T {
    val parcel = Parcel.obtain()
    try {
        return use {
            val bs = it.readBytes()
            parcel.unmarshall(bs, 0, bs.size)
            // Rewinds to the start after unmarshall so block reads from the first value.
            parcel.setDataPosition(0)
            block(parcel)
        }
    } finally {
        parcel.recycle()
    }
}
