/*
 * Fetches a codec input buffer by index, reading the legacy buffer array before API 21, where an
 * out-of-range index gives null.
 */
package com.tencent.intoo.effect.movie.codec

import android.media.MediaCodec
import android.os.Build
import java.nio.ByteBuffer

fun MediaCodec.getInputBufferCompact(index: Int): ByteBuffer? =
    if (Build.VERSION.SDK_INT < 21) inputBuffers.getOrNull(index) else this.getInputBuffer(index)
