package com.tencent.qqmusicbaby.hippy.handleChain.download

import com.google.gson.annotations.SerializedName
import com.tencent.component.song.remotesource.entity.SongInfoGson

/**
 * The "media.play" params: the song and where the play comes from.
 */
class PlayRequest(
    @JvmField
    @SerializedName("songInfo") val songInfo: SongInfoGson,

    @JvmField
    @SerializedName("source") val source: Int
)
