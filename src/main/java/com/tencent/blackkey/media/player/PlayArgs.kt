package com.tencent.blackkey.media.player

import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs

/**
 * What the player is asked to play: the media's key and song id, its type code, the name of the
 * source provider that opens it, its uri, and the extra args that each provider reads.
 */
class PlayArgs(
    val mediaKey: Long,
    val songId: Long,
    val songType: Int,
    val provider: String?,
    val source: Uri
) {

    private val extras = HashMap<Class<*>, Any>()

    val uri: Uri
        get() = source

    val id: Long
        get() = mediaKey

    val subId: Long
        get() = songId

    val typeCode: Int
        get() = songType

    /** The name the provider is registered under in MediaSourceRegistry. */
    val sourceType: String
        get() = provider ?: ""

    val providerName: String
        get() = sourceType

    val fileKey: String?
        get() = getExtra(QQMusicStreamingExtraArgs::class.java)?.fileKey

    fun setArgs(args: Any) {
        extras[args.javaClass] = args
    }

    fun <T> getExtra(clazz: Class<T>): T? = clazz.cast(extras[clazz])

    fun <T> getExtraArgs(clazz: Class<T>): T? = getExtra(clazz)

    override fun toString(): String =
        "PlayArgs(mediaKey=$mediaKey, songId=$songId, songType=$songType, provider=$provider, uri=$source)"
}
