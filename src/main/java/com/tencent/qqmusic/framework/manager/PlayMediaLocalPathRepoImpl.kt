/*
 * Resolves a play URI to a downloaded local file. It builds play args from the URI, takes the
 * media mid from the streaming extras, and looks up a download for that mid regardless of bitrate.
 * Nothing is cached, because save and update are ignored, so each get repeats the lookup. init
 * must run before the forwarding repository returns any results, and PlayerModule.attach calls it.
 */
package com.tencent.qqmusic.framework.manager

import android.net.Uri
import com.tencent.blackkey.backend.frameworks.streaming.audio.IPlayMediaLocalPathRepo
import com.tencent.blackkey.backend.frameworks.streaming.audio.QQMusicStreamingExtraArgs
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.qqmusic.framework.MusicApplication
import com.tencent.qqmusic.framework.MusicContext
import com.tencent.qqmusic.framework.player.QQMusicScheme
import com.tencent.qqmusic.framework.player.getDownloadFileWithoutBitrate
import dordara.paradox.data.entity.PlayMediaInfo
import dordara.paradox.data.store.model.LocalFileInfo

class PlayMediaLocalPathRepoImpl : IPlayMediaLocalPathRepo {

    override fun get(uri: Uri): LocalFileInfo? {
        val info: LocalFileInfo?
        val playArgs = QQMusicScheme.createPlayArgs(MusicApplication.getInstance(), uri)
        val extra = playArgs.getExtra(QQMusicStreamingExtraArgs::class.java)
        // This is null when the play args carry no QQMusicStreamingExtraArgs. The null is still
        // passed on to the lookup, which finds downloads by the song's media mid.
        val mediaMid = extra?.mediaMid
        info = getDownloadFileWithoutBitrate(mediaMid)
        return info
    }

    override fun onCreate(context: IModularContext) {
    }

    override fun onDestroy(context: IModularContext) {
    }

    override fun save(list: List<PlayMediaInfo>) {
    }

    /**
     * Pushed entries are discarded, so they never affect what get returns.
     */
    override fun update(data: Map<Uri, LocalFileInfo?>) {
    }

    companion object {

        @JvmStatic
        fun init() {
            // The cast only succeeds if the manager registered for IPlayMediaLocalPathRepo is the
            // forwarding PlayMediaLocalPathRepo; any other implementation throws
            // ClassCastException.
            val delegate = MusicContext.get().getManager(IPlayMediaLocalPathRepo::class.java) as PlayMediaLocalPathRepo
            delegate.setPlayMediaLocalPathRepoDelegate(PlayMediaLocalPathRepoImpl())
        }
    }
}
