package com.tencent.qqmusic.framework.videoplayer

import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.proxy.VideoProxy
import tv.danmaku.ijk.media.player.IjkLog

/**
 * Hands ijkplayer's log to the app's Logger.
 */
class IjkLogAdapter : IjkLog {
    override fun i(tag: String, msg: String) = Logger.i(tag, msg)

    override fun w(tag: String, msg: String) = Logger.w(tag, msg)

    override fun e(tag: String, msg: String) = Logger.e(tag, msg)
}

/**
 * Hands the video cache proxy's log to the app's Logger.
 */
class VideoManagerLogger : VideoProxy.Logger {
    override fun i(tag: String, msg: String) = Logger.i(tag, msg)
}
