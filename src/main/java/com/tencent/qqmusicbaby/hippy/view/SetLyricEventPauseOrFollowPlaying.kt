/*
 * Stops the lyric view when given true; when given false, subscribes play to the mediator's
 * playing() value instead.
 */
package com.tencent.qqmusicbaby.hippy.view

import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator

class SetLyricEventPauseOrFollowPlaying (val view: BabySingMultiLyricView, val event: LyricMediator, val play: (Boolean) -> Unit ): (Boolean) -> Unit {
    override fun invoke(isPlay: Boolean) {
        if (isPlay) {
            view.stop()
        } else {
            // The same play callback fills both observe arguments.
            event.playing().observe(play, play)
        }
    }
}
