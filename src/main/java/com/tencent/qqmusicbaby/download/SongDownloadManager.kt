package com.tencent.qqmusicbaby.download

import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadServiceListener
import com.tencent.blackkey.backend.frameworks.downloadservice.RequestMsg
import com.tencent.component.song.SongInfo
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.player.getDownloadFileWithoutBitrate
import com.tencent.qqmusic.framework.player.getDownloadName
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Songs the JS side downloads for offline play, one file per song named by the player's download
 * names (getDownloadName), where the player finds it (getDownloadFileWithoutBitrate), through the
 * app's DownloadService.
 */
object SongDownloadManager {

    /** Running downloads: song key to DownloadService task id. */
    private val tasks = ConcurrentHashMap<String, Int>()

    fun download(songInfo: SongInfo, url: String, bitrate: Int, listener: DownloadServiceListener) {
        val taskId = service().startDownload(RequestMsg(url), getDownloadName(songInfo, bitrate), listener)
        if (taskId >= 0) {
            tasks[key(songInfo)] = taskId
        }
    }

    fun pause(songInfo: SongInfo) {
        tasks.remove(key(songInfo))?.let { service().pauseTask(it) }
    }

    fun delete(songInfo: SongInfo) {
        tasks.remove(key(songInfo))?.let { service().cancelTask(it) }
        file(songInfo)?.delete()
    }

    fun exists(songInfo: SongInfo): Boolean = file(songInfo)?.exists() ?: false

    private fun service() = MusicContext.get().getManager(DownloadService::class.java)

    private fun key(songInfo: SongInfo): String = songInfo.mediaMid() ?: songInfo.mid() ?: ""

    private fun file(songInfo: SongInfo): File? =
        getDownloadFileWithoutBitrate(songInfo.mediaMid())?.path?.let { File(it) }
}
