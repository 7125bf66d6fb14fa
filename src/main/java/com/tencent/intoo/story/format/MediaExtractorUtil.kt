/*
 * Extension properties and helpers read metadata from Android MediaFormat, MediaExtractor and
 * SurfaceTexture, converting timestamps to milliseconds and falling back to defaults for absent
 * keys. Most format getters go through getIntegerSafely or getLongSafely, which return 0 for a
 * missing key instead of throwing. The track selectors scan all tracks, select the first one whose
 * MIME matches and unselect every other one, then return its format or null.
 */
package com.tencent.intoo.story.format

import android.graphics.SurfaceTexture
import android.media.AudioFormat
import android.media.MediaExtractor
import android.media.MediaFormat
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.effect.core.utils.compact.Size

/**
 * SurfaceTexture timestamps are in nanoseconds, so 33,366,666 ns becomes 33 ms, with the remainder
 * truncated.
 */
internal val SurfaceTexture.timestampMillis: Long get() = timestamp / 1000000

/**
 * sampleTime is in microseconds, so 1,500,999 becomes 1500.
 */
val MediaExtractor.sampleTimeMillis: Long get() = sampleTime / 1000

/**
 * Either value being -1 means no sample is left to read.
 */
val MediaExtractor.isEndOfStream: Boolean
    get() = (sampleTime == -1L) || (sampleTrackIndex == -1)

private const val KEY_ROTATION = "rotation-degrees"
val MediaFormat.ROTATION: Int
    get() = if (containsKey(KEY_ROTATION)) {
        getInteger(KEY_ROTATION)
    } else {
        LogUtil.w(TAG, "cannot get rotation from video, set as default 0")
        0
    }

// width and height are swapped when the video is rotated by 90 or 270 degrees
internal val MediaFormat.SIZE: Size
    get() {
        // Integer division maps 90 and 270 to odd quotients: 270 / 90 = 3 and 3 % 2 = 1, so a
        // 1920x1080 track is reported as 1080x1920; 0 and 180 keep the order.
        return if (ROTATION / 90 % 2 == 1) Size(HEIGHT, WIDTH) else Size(WIDTH, HEIGHT)
    }

internal val MediaFormat.MIME: String get() = this.getString(MediaFormat.KEY_MIME).orEmpty()
internal val MediaFormat.FRAME_RATE: Int
    get() = try {
        // Any exception thrown while reading also yields 0, not just a missing key.
        getIntegerSafely(MediaFormat.KEY_FRAME_RATE)
    } catch (e: Exception) {
        0
    }

internal val MediaFormat.BIT_RATE: Int get() = getIntegerSafely(MediaFormat.KEY_BIT_RATE)
internal val MediaFormat.BITRATE_MODE: Int get() = getIntegerSafely(MediaFormat.KEY_BITRATE_MODE)
internal val MediaFormat.PROFILE: Int get() = getIntegerSafely(MediaFormat.KEY_PROFILE)
internal val MediaFormat.strPROFILE: String get() = readableProfileOf(MIME, PROFILE)
private const val KEY_LEVEL = "level"
internal val MediaFormat.LEVEL: Int get() = getIntegerSafely(KEY_LEVEL)
internal val MediaFormat.strLEVEL: String get() = readableLevelOf(MIME, LEVEL)
internal val MediaFormat.WIDTH: Int get() = getIntegerSafely(MediaFormat.KEY_WIDTH)
internal val MediaFormat.HEIGHT: Int get() = getIntegerSafely(MediaFormat.KEY_HEIGHT)
internal val MediaFormat.SAMPLE_RATE: Int get() = getIntegerSafely(MediaFormat.KEY_SAMPLE_RATE)
internal val MediaFormat.CHANNEL_COUNT: Int get() = getIntegerSafely(MediaFormat.KEY_CHANNEL_COUNT)
/**
 * Duration is stored in microseconds; a missing key gives 0.
 */
val MediaFormat.DURATION_TIME_MILLIS: Long get() = getLongSafely(MediaFormat.KEY_DURATION) / 1000

private const val KEY_PCM_ENCODING = "pcm-encoding"

val MediaFormat.PCM_ENCODING: Int
    get() = if (containsKey(KEY_PCM_ENCODING)) {
        getInteger(KEY_PCM_ENCODING)
    } else {
        LogUtil.w(TAG, "cannot get pcm encoding from audio, set as default ENCODING_PCM_16BIT")
        // This default applies only when the key is absent.
        AudioFormat.ENCODING_PCM_16BIT
    }

val MediaExtractor.isSyncSample: Boolean get() = sampleFlags.hasFlag(MediaExtractor.SAMPLE_FLAG_SYNC)

private fun MediaFormat.getLongSafely(key: String): Long =
    if (containsKey(key)) {
        getLong(key)
    } else {
        0
    }

private fun MediaFormat.getIntegerSafely(key: String): Int =
    if (containsKey(key)) {
        getInteger(key)
    } else {
        0
    }

fun MediaExtractor.selectAudioTrack(): MediaFormat? {
    try {
        // Only the first track whose MIME starts with "audio/" is used; later audio tracks are
        // unselected.
        val audioTrack: Int? = (0 until trackCount).firstOrNull { index -> getTrackFormat(index).MIME.startsWith("audio/") }
        (0 until trackCount).forEach { index ->
            if (audioTrack != index || audioTrack == null) unselectTrack(index)
            else selectTrack(index)
        }
        // With no audio track, every track has been unselected and null is returned.
        return if (audioTrack != null) getTrackFormat(audioTrack) else null
    } catch (exception: IllegalStateException) {
        // Extractor errors are logged and fall through to the null return.
        LogUtil.e(TAG, "select audio track: $exception")
    } catch (exception: IllegalArgumentException) {
        LogUtil.e(TAG, "select audio track: $exception")
    }
    return null
}

fun MediaExtractor.selectVideoTrack(): MediaFormat? {
    try {
        // Matching is on the "video" prefix alone, and only the first match is selected.
        val videoTrack: Int? = (0 until trackCount).firstOrNull { index ->
            getTrackFormat(index).MIME.startsWith("video")
        }
        (0 until trackCount).forEach { index ->
            if (videoTrack != index || videoTrack == null) unselectTrack(index)
            else selectTrack(index)
        }
        return if (videoTrack != null) getTrackFormat(videoTrack) else null
    } catch (exception: IllegalStateException) {
        LogUtil.e(TAG, "select video track: $exception")
    } catch (exception: IllegalArgumentException) {
        LogUtil.e(TAG, "select video track: $exception")
    }
    return null
}

/**
 * Every bit of flag must be set: 0b011 has 0b001, but not 0b101. A flag of 0 always matches.
 */
internal fun Int.hasFlag(flag: Int) = (this and flag) == flag

private const val TAG = "MediaExtractorUtil"
