package com.tencent.qqmusicbaby.hippy.view

class SetLyricEventStartOrStop (val view: BabySingMultiLyricView): (Boolean) -> Unit {
    override fun invoke(isPlay: Boolean) {
        // Unlike SetLyricEventPauseOrFollowPlaying, a true flag starts the lyric rather than
        // pausing it.
        if (isPlay) {
            view.start()
        } else {
            view.stop()
        }
    }
}
