package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.widget.FrameLayout

/**
 * The "LyricView" the JS side creates: holds the scrolling lyric (contentView), which reports
 * its load and a tapped line's time through this view.
 */
class HippyMultiLyricView(context: Context) : FrameLayout(context) {

    val contentView = HippyMultiInnerLyricView(context).also {
        it.setHost(this)
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Moves the lyric to time (ms), scrolling there smoothly. */
    fun seekTo(time: Long) {
        contentView.seekAndResync(time)
    }

    /** Moves the lyric to time (ms), jumping there. */
    fun seekImmediatelyScroll(time: Long) {
        contentView.seekAndScroll(time)
    }
}
