/*
 * Gson-mapped holder of song info, url and bitrate, each read from the same-named JSON key and
 * exposed as a plain Java field.
 */
package com.tencent.qqmusicbaby.hippy.handleChain.chainBean

import com.google.gson.annotations.SerializedName
import com.tencent.component.song.remotesource.entity.SongInfoGson

class DownloadBean(
    @JvmField
    @SerializedName("songInfo") val songInfo: SongInfoGson,

    @JvmField
    @SerializedName("url") val url: String,

    @JvmField
    @SerializedName("bitrate") val bitrate: Int
)
