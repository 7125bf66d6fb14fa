package com.tencent.qqmusicbaby.download

import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadService
import com.tencent.blackkey.backend.frameworks.downloadservice.DownloadServiceListener
import com.tencent.blackkey.backend.frameworks.downloadservice.RequestMsg
import com.tencent.component.song.SongInfo
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.MusicContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Songs the JS side downloads for offline play, one file per song under the app's "download"
 * folder, through the app's DownloadService.
 */
object SongDownloadManager {

    /** Running downloads: song key to DownloadService task id. */
    private val tasks = ConcurrentHashMap<String, Int>()

    fun download(songInfo: SongInfo, url: String, bitrate: Int, listener: DownloadServiceListener) {
        val taskId = service().startDownload(RequestMsg(url), file(songInfo).absolutePath, listener)
        if (taskId >= 0) {
            tasks[key(songInfo)] = taskId
        }
    }

    fun pause(songInfo: SongInfo) {
        tasks.remove(key(songInfo))?.let { service().pauseTask(it) }
    }

    fun delete(songInfo: SongInfo) {
        tasks.remove(key(songInfo))?.let { service().cancelTask(it) }
        file(songInfo).delete()
    }

    fun exists(songInfo: SongInfo): Boolean = file(songInfo).exists()

    private fun service() = MusicContext.get().getManager(DownloadService::class.java)

    private fun key(songInfo: SongInfo): String = songInfo.mediaMid() ?: songInfo.mid() ?: ""

    private fun file(songInfo: SongInfo): File {
        val dir = File(MusicApplication.getInstance().filesDir, "download")
        dir.mkdirs()
        return File(dir, key(songInfo))
    }
}
