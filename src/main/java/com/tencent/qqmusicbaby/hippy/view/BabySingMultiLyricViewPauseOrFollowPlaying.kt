/*
 * Reacts to a Boolean toggle. True stops the lyric view, and false sends later play-state updates
 * from the mediator to play.
 */
package com.tencent.qqmusicbaby.hippy.view

import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator

internal class BabySingMultiLyricViewPauseOrFollowPlaying(
    private val view: BabySingMultiLyricView,
    private val event: LyricMediator,
    private val play: Function1<Boolean, Unit>
) : Function1<Boolean, Unit> {
        override fun invoke(isPlay: Boolean) {
            onToggle(isPlay)
        }

        private fun onToggle(isPlay: Boolean) {
            if (isPlay) {
                view.stop()
            } else {
                // play is passed as both arguments of observe, so it receives each later playing
                // value.
                event.playing().observe(play, play)
            }
        }

    }
