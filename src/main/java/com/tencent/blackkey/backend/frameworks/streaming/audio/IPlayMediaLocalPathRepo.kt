package com.tencent.blackkey.backend.frameworks.streaming.audio

import android.net.Uri
import com.tencent.blackkey.common.frameworks.moduler.IManager
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.store.model.LocalFileInfo

/**
 * Where the songs that are on the device (downloaded) lie, by their play uri.
 */
interface IPlayMediaLocalPathRepo : IManager {

    /** The local file of the song behind uri, or null. */
    fun get(uri: Uri): LocalFileInfo?

    fun save(list: List<PlayMediaInfo>)

    fun update(data: Map<Uri, LocalFileInfo?>)
}
