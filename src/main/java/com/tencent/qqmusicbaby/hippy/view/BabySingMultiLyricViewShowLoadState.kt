/*
 * Maps mediator load states onto placeholder lyrics. Loading and Error each replace the view's
 * lyric with a one-line message built by createLyric, and every other state leaves the view as it
 * is.
 */
package com.tencent.qqmusicbaby.hippy.view

import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricUtils

internal class BabySingMultiLyricViewShowLoadState(private val view: BabySingMultiLyricView) :
    Function1<LyricMediator.State, Unit> {
        override fun invoke(state: LyricMediator.State) {
            onStateChanged(state)
        }

        private fun onStateChanged(state: LyricMediator.State) {
            when (state) {
                LyricMediator.State.Loading -> {
                    view.setLyric(LyricUtils.createLyric("正在载入..."))
                }
                // Like the Loading message, this replaces any lyric shown before.
                LyricMediator.State.Error -> {
                    view.setLyric(LyricUtils.createLyric("抱歉，歌词加载失败"))
                }
                else -> {}
            }
        }

    }
