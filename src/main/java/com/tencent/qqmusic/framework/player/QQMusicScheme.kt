/*
 * Encodes songs as URIs under a custom scheme, with one host for audio and one for video, and
 * decodes them back into playback arguments. buildFullUri places the song key in the first path
 * segment and the song's fields in query parameters keyed by Params names. createPlayArgs first
 * parses that URI into PlayArgs. Only for the audio host does it then derive streaming extra args
 * from the same URI and attach them. getMediaKey checks the scheme and host before returning the
 * key.
 */
package com.tencent.qqmusic.framework.player

import android.content.Context
import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.audio.IAudioSchema
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.media.player.PlayArgs
import com.tencent.component.song.SongId
import com.tencent.component.song.SongInfo
import com.tencent.component.song.SongQualityUtil
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongQualitySwitch
import com.tencent.component.song.definition.SongType

object QQMusicScheme : IAudioSchema {
    override val schema = "QQMusicBaby"

    val HOST_AUDIO = "jukebox"
    val HOST_VIDEO = "cine"

    /**
     * Each constant's name is the literal query-parameter key, so renaming a constant changes the
     * URI format and breaks parsing of URIs built before the rename.
     */
    enum class Params(val identity: Boolean) {
        id(true),
        type(true),
        mid(true),
        mediaMid(true),
        provider(true),
        quality(false),
        qualitySwitch(false),
        pay(false),
        duration(false),
        externalUri(false),
        format(true),
        fileId(true),
        vid(true),
        download(false),
    }

    /**
     * Both hosts share this layout: key in path segment 0, then id and the numeric type value.
     * getSongKey, getMediaKey and parsePlayArgs all depend on it.
     */
    private fun buildUri(host: String, songInfo: SongInfo): Uri.Builder {
        return android.net.Uri.Builder()
                .scheme(schema)
                .authority(host)
                .appendPath(songInfo.key().toString())
                .appendQueryParameter(Params.id.name, songInfo.id().toString())
                .appendQueryParameter(Params.type.name, songInfo.type().value.toString())
    }

    private fun getSongKey(uri: Uri): Long {
        return uri.pathSegments[0].toLong()
    }

    fun createSongId(uri: Uri): SongId {
        return SongId(
                getSongKey(uri),
                uri.getQueryParameter(Params.id.name).toLong(),
                SongType.of(uri.getQueryParameter(Params.type.name).toInt())
        )
    }

    /**
     * The PlayArgs are built before the streaming args because the streaming args read their uri
     * and songType. For a non-audio host nothing is attached.
     */
    override fun createPlayArgs(context: Context, uri: Uri): PlayArgs {
        return parsePlayArgs(uri).apply {
            createAudioStreamingArgs(context, this)?.also { args -> setArgs(args) }
        }
    }

    override fun getMediaKey(uri: Uri): Long {
        // `&&` binds tighter than `||`, so this rejects a wrong scheme or a host that is neither
        // the audio nor the video host.
        if (uri.scheme != schema || uri.host != HOST_AUDIO && uri.host != HOST_VIDEO) {
            throw IllegalArgumentException("invalid uri")
        }
        return uri.pathSegments[0].toLong()
    }

    /**
     * Quality is stored as its numeric value, and download is always written as "true".
     */
    fun buildFullUri(songInfo: SongInfo, quality: SongQuality): Uri {
        return buildUri(QQMusicScheme.HOST_AUDIO, songInfo)
                .appendQueryParameter(Params.mid.name, songInfo.mid())
                .appendQueryParameter(Params.mediaMid.name, songInfo.mediaMid())
                .appendQueryParameter(Params.quality.name, quality.value.toString())
                .appendQueryParameter(Params.provider.name, "QQMusicSource")
                .appendQueryParameterIfNotNull(Params.externalUri.name, songInfo.url())
                .appendQueryParameter(Params.qualitySwitch.name,
                        SongQualitySwitch.createStreamingSwitch(songInfo.file(), songInfo.songSwitch()).toString())
                .appendQueryParameter(Params.download.name, true.toString())
                .appendQueryParameter(Params.provider.name, "QQMusicSource")
                .appendQueryParameter(Params.pay.name, songInfo.pay().toString())
                .appendQueryParameter(Params.duration.name, songInfo.duration().toString())
                .build()
    }

    private fun createAudioStreamingArgs(context: Context, playArgs: PlayArgs): QQMusicStreamingExtraArgs? {
        val uri = playArgs.uri
        // Video-host URIs return null, so createPlayArgs attaches no streaming args to them.
        if (uri.scheme != schema || uri.host != HOST_AUDIO) {
            return null
        }

        return QQMusicStreamingExtraArgs(
                SongType.of(playArgs.songType),
                SongQuality.of(uri.getQueryParameter(Params.quality.name).toInt()).let {
                    when (it) {
                        // A stored quality of NULL plays as NORMAL.
                        SongQuality.NULL -> SongQuality.NORMAL
                        else -> it
                    }
                },
                uri.getQueryParameter(Params.mid.name),
                uri.getQueryParameter(Params.mediaMid.name),
                uri.getQueryParameter(Params.externalUri.name),
                uri.getQueryParameter(Params.download.name)?.toBoolean() ?: false,
                uri.getQueryParameter(Params.pay.name)?.toBoolean() ?: false,
                SongQualityUtil.QualityType.Play
        ).apply {
            // Unlike download and pay, a missing duration throws instead of defaulting.
            // hasPayPrivilege is read from the same pay parameter.
            duration = uri.getQueryParameter(Params.duration.name).toLong()
            hasPayPrivilege = uri.getQueryParameter(Params.pay.name)?.toBoolean() ?: false
        }
    }

    /**
     * songType stays a raw int here and is converted with SongType.of later. source keeps the
     * whole URI so the streaming args can reread its query.
     */
    private fun parsePlayArgs(uri: Uri): PlayArgs {
        return PlayArgs(
                mediaKey = uri.pathSegments[0].toLong(),
                songId = uri.getQueryParameter(Params.id.name).toLong(),
                songType = uri.getQueryParameter(Params.type.name).toInt(),
                provider = uri.getQueryParameter(Params.provider.name),
                source = uri)
    }
}
