/*
 * Wraps codec info and name lookups that need API 18, giving fallbacks on older devices.
 */
package com.tencent.intoo.effect.movie.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.os.Build

val MediaCodec.codecInfoCompact: MediaCodecInfo?
    get() = if (Build.VERSION.SDK_INT < 18) null else this.codecInfo

/**
 * Below API 18 a label is built from the SDK level and this codec's toString().
 */
val MediaCodec.nameCompact: String
    get() = if (Build.VERSION.SDK_INT < 18) {
        "MediaCodec_API_" + Build.VERSION.SDK_INT + "_" + this
    } else {
        this.name
    }
