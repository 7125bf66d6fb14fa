package com.tencent.blackkey.backend.frameworks.streaming.audio

import com.tencent.component.song.SongQualityUtil
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongType
import com.tencent.qqmusic.mediaplayer.upstream.StreamingRequest

/**
 * The streaming side of a song's play args: its type and quality, its mids, an external url
 * when it has one, and whether it may be downloaded and is paid content.
 */
class QQMusicStreamingExtraArgs(
    val songType: SongType,
    val quality: SongQuality,
    val songMid: String?,
    val mediaMid: String?,
    val url: String?,
    val download: Boolean,
    val payInfo: Boolean,
    val qualityType: SongQualityUtil.QualityType
) {

    /** Duration in ms. */
    var duration: Long = 0

    var hasPayPrivilege: Boolean = false

    /** The file's MD5 when the server gave one. */
    var md5: String? = null

    /** The request the song was last opened with. */
    var streamingRequest: StreamingRequest? = null

    val songQuality: SongQuality
        get() = quality

    val durationMs: Long
        get() = duration

    /** The name of the song's file at its quality, also the key its url is fetched and cached by. */
    val fileName: String
        get() = getFileNameWithQuality(this, SongQualityUtil.getQualityType(songType, quality, qualityType))

    val fileKey: String
        get() = fileName

    /** Paid content without the right to keep it in the clear is cached encrypted. */
    fun needEncrypt(): Boolean = payInfo && !hasPayPrivilege

    override fun toString(): String =
        "QQMusicStreamingExtraArgs(songType=$songType, quality=$quality, songMid=$songMid, mediaMid=$mediaMid, url=$url)"

    companion object {

        /** Orders qualities by their value: NULL < LOW < NORMAL < HQ < SQ. */
        @JvmStatic
        fun compareQuality(a: SongQuality, b: SongQuality): Int = a.value.compareTo(b.value)

        @JvmStatic
        fun getFileNameWithQuality(extra: QQMusicStreamingExtraArgs, qualityCode: Int): String =
            (extra.mediaMid ?: extra.songMid ?: "") + "_" + qualityCode
    }
}
