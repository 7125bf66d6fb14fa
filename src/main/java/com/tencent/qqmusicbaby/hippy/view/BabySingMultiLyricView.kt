/*
 * Binds a LyricMediator to the scrolling lyric view. Each time the mediator notifies, the view
 * subscribes helper callbacks to its lyrics, load state, pause flag and progress. These set the
 * lyric, show placeholder text, start or stop following playback, and advance the highlight.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Observer
import com.bribetro.ui.MultiLyricView
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricRepo

/**
 * The scrolling lyric of the karaoke screens. It shows what its lyricEvent holds, or is driven
 * directly (setLyric, start, stop, updateProgress).
 */
class BabySingMultiLyricView(context: Context, attrs: AttributeSet) : MultiLyricView(context, attrs) {

    val lyricEvent = LyricMediator()

    init {
        lyricEvent.addObserver(Observer { setLyricEvent(it) })
    }

    private fun setLyricEvent(event: LyricMediator) {
        // The normal lyric is read once here and handed to the lyric observer as its starting
        // value.
        val normalLyric = event.lyrics().current()[LyricRepo.LyricType.normal]
        event.lyrics().observe(BabySingMultiLyricViewShowLyrics(this, normalLyric))
        event.state().observe(BabySingMultiLyricViewShowLoadState(this))
        val play = BabySingMultiLyricViewStartOrStop(this)
        // One play instance goes to both pause callbacks, because the playing subscription made
        // with it must later be removed with that same instance.
        event.paused().observe(BabySingMultiLyricViewPauseOrFollowPlaying(this, event, play), BabySingMultiLyricViewStopFollowingPlaying(event, play))
        event.progress().observe(BabySingMultiLyricViewUpdateProgress(this))
    }
}
