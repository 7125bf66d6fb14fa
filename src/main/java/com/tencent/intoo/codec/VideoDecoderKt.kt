/*
 * Shared helpers for the video decoder: a debug switch whose getter always returns false, error
 * codes for the error listener, two process-wide atomic counters starting at zero, a check of
 * whether a codec accepts a format, and a choice of the highest profile and level a codec lists.
 */
package com.tencent.intoo.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Build
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.story.format.HEIGHT
import com.tencent.intoo.story.format.LEVEL
import com.tencent.intoo.story.format.MIME
import com.tencent.intoo.story.format.PROFILE
import com.tencent.intoo.story.format.WIDTH
import java.util.concurrent.atomic.AtomicInteger

private const val TAG = "VideoDecoder"
internal val D: Boolean
    get() = false

/** The error codes of a decoder, reported to VideoFrameProvider.OnErrorListener. */
@Retention(AnnotationRetention.SOURCE)
annotation class CodecErrorCode

const val CODEC_CAPABILITIES_NOT_SUPPORT = 1
const val CODEC_CONFIGURE_EXCEPTION = 2
const val CODEC_CREATE_EXCEPTION = 3
const val CODEC_DECODING_EXCEPTION = 4
const val CODEC_START_EXCEPTION = 5

internal val codecCounter = AtomicInteger(0)

internal val decodeThreadId = AtomicInteger(0)

internal fun MediaCodec.isFormatSupported(format: MediaFormat): Boolean {
    // The caller's format object itself is edited here, so the cleared frame rate stays in it
    // after the call returns.
    if (Build.VERSION.SDK_INT == 21 && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
        // Clear the frame rate before the capability check on API 21
        format.setString(MediaFormat.KEY_FRAME_RATE, null)
    }

    // Below API 21 no check is made and every format is reported as supported.
    if (Build.VERSION.SDK_INT < 21) {
        LogUtil.w(TAG, "due to api limitation, skip format check")
        return true
    }

    val caps = codecInfo.getCapabilitiesForType(format.MIME)

    // A ClassCastException thrown by the capability check is read as the format being unsupported.
    val result = try {
        caps.isFormatSupported(format)
    } catch (e: ClassCastException) {
        false
    }

    return if (result) {
        true
    } else {
        // Only a portrait format gets a second try: a rejected 720x1280 is retried as 1280x720,
        // while a landscape or square format that fails returns false at once.
        if (format.WIDTH < format.HEIGHT) {
            LogUtil.i(TAG, "format not supported, try swap width/height...")
            // The swapped format carries only MIME, size and, when both keys exist in the
            // original, profile and level; other keys of the original are not copied.
            val swapped = MediaFormat.createVideoFormat(format.MIME, format.HEIGHT, format.WIDTH)
            swapped.takeIf { format.containsKey(MediaFormat.KEY_PROFILE) && format.containsKey(MediaFormat.KEY_LEVEL) }?.apply {
                setInteger(MediaFormat.KEY_PROFILE, format.PROFILE)
                setInteger(MediaFormat.KEY_LEVEL, format.LEVEL)
            }
            try {
                caps.isFormatSupported(swapped).also {
                    LogUtil.i(TAG, "format supported after swap width/height? $it")
                }
            } catch (e: ClassCastException) {
                false
            }
        } else {
            false
        }
    }
}

/**
 * Picks the highest profile number and, within it, the highest level, whatever the order of
 * entries: (1,8),(8,64),(2,512),(8,256) gives profile 8, level 256. With no entries both stay 0.
 */
fun MediaCodecInfo.CodecCapabilities.maxProfileLevel(): MediaCodecInfo.CodecProfileLevel {
    var profile = 0
    var level = 0

    profileLevels.forEach {
        if (it.profile == profile) {
            level = Math.max(level, it.level)
        } else if (it.profile > profile) {
            profile = it.profile
            level = it.level
        }
    }

    val result = MediaCodecInfo.CodecProfileLevel()
    result.profile = profile
    result.level = level
    return result
}
