/*
 * Overrides the default audio play config to skip first-piece handling and recognise downloaded
 * files by their path.
 */
package com.tencent.qqmusic.framework.config

import com.tencent.blackkey.backend.frameworks.streaming.audio.DefaultQQMusicAudioPlayConfig
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.media.player.PlayArgs

class AudioPlayConfig : DefaultQQMusicAudioPlayConfig() {
    override fun createFirstPieceHandler(context: IModularContext, playArgs: PlayArgs): Nothing? {
        return null
    }

    override fun isDownloadFile(path: String): Boolean {
        // This is a plain substring test, so "/x/download/a.mp3" matches but "/x/download" without
        // a trailing slash does not.
        return path.contains("/download/")
    }
}
