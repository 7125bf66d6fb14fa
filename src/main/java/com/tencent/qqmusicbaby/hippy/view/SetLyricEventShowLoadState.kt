/*
 * Maps mediator load states onto the lyric view, where Loading and Error each swap in a single
 * generated placeholder lyric.
 */
package com.tencent.qqmusicbaby.hippy.view

import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricUtils

class SetLyricEventShowLoadState (val view: BabySingMultiLyricView): (LyricMediator.State) -> Unit {
    override fun invoke(state: LyricMediator.State) {
        // Every other State falls into the empty else branch, so the current lyrics stay on
        // screen.
        when (state) {
            LyricMediator.State.Loading -> {
                view.setLyric(LyricUtils.createLyric("正在载入..."))
            }
            LyricMediator.State.Error -> {
                view.setLyric(LyricUtils.createLyric("抱歉，歌词加载失败"))
            }
            else -> {
            }
        }
    }
}
