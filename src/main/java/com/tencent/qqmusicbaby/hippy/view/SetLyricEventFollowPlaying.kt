/*
 * Boolean callback that ignores its flag and, on each call, passes play to observe on the
 * mediator's playing() value.
 */
package com.tencent.qqmusicbaby.hippy.view

import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator

class SetLyricEventFollowPlaying (val event: LyricMediator, val play: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        event.playing().observe(play)
    }
}
