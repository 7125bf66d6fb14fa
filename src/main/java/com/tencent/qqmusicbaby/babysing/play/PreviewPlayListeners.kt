/*
 * Callbacks that wire the preview-play screen's data into its views. LiveData and Rx results feed
 * the seek bar and the single-line lyric view, and the video surface's lifecycle starts and stops
 * the work's video. They share no state: each keeps only the view, activity or path it was built
 * with.
 */
package com.tencent.qqmusicbaby.babysing.play

import android.app.Activity
import androidx.lifecycle.Observer
import com.bribetro.lyric.Lyric
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusicbaby.babysing.KSongLyricPrepareHandler
import com.tencent.qqmusicbaby.databinding.KaraPreviewPlayControlLayoutBinding
import com.tencent.qqmusicbaby.hippy.view.BabySingVideoContainerView
import com.tencent.qqmusicbaby.hippy.view.HippySingleLyricView
import io.reactivex.functions.Consumer

/**
 * 试听时长：进度条的最大值
 */
class ProgressObserver(private val controlBinding: KaraPreviewPlayControlLayoutBinding) : Observer<Int> {
    override fun onChanged(duration: Int?) {
        // A null duration gives a maximum of 0, so the seek bar has no range until a real duration
        // arrives.
        controlBinding.seekBar.max = duration ?: 0
    }
}

/**
 * 歌词取到后显示在试听的歌词控件上，逐字歌词优先
 */
class LyricLoadSubscriber(private val lyricView: HippySingleLyricView) : Consumer<Map<String, Lyric>> {
    /**
     * When neither key is in the map, setLyric is not called, so the view keeps whatever it
     * already shows.
     */
    override fun accept(lyrics: Map<String, Lyric>) {
        (lyrics[KSongLyricPrepareHandler.KEY_QRC] ?: lyrics[KSongLyricPrepareHandler.KEY_LRC])?.let {
            lyricView.setLyric(it)
        }
    }
}

/**
 * 试听歌词取不到时不显示歌词
 */
object LyricErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Only logs. The error never reaches the lyric view, which is how the preview ends up
        // without a lyric.
        Logger.e("PreviewPlayActivity", "preview lyric load failed: $e")
    }
}

/**
 * 视频画面可用后播放作品的视频；暂停与进度跟着试听的声音走
 */
class VideoContainerListener(
    private val videoView: BabySingVideoContainerView,
    private val activity: Activity,
    private val path: String
) : BabySingVideoContainerView.StatusCallback {

    override fun onSurfaceAvailable() {
        // The surface can become ready while the screen is already closing; playback is not
        // started then.
        if (!activity.isFinishing) {
            videoView.playFile(path)
        }
    }

    override fun onSurfaceDestroyed() {
        // Playback needs the surface, so it stops here. A new surface calls playFile(path) again
        // through onSurfaceAvailable.
        videoView.stop()
    }

    override fun onRenderStateStarted() {
    }

    override fun onRenderStateStopped() {
    }
}
