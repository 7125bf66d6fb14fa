package com.tencent.qqmusicbaby.hippy.view

import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator

internal class BabySingMultiLyricViewStopFollowingPlaying(private val event: LyricMediator, private val play: Function1<Boolean, Unit>) :
    Function1<Boolean, Unit> {
        override fun invoke(isPlay: Boolean) {
            onResult(isPlay)
        }

        /**
         * isPlay is ignored; any result detaches the play observer from playing.
         */
        private fun onResult(isPlay: Boolean) {
            event.playing().removeObserver(play)
        }

    }
