/*
 * Renders lyrics once the repo map arrives; normalLyric, fixed at construction, decides between
 * showing it beside the translation and showing a placeholder.
 */
package com.tencent.qqmusicbaby.hippy.view

import com.bribetro.lyric.Lyric
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricRepo
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricUtils

class SetLyricEventShowLyrics (val view: BabySingMultiLyricView, val normalLyric: Lyric?) :
        (Map<LyricRepo.LyricType, Lyric>) -> Unit {
    override fun invoke(repo: Map<LyricRepo.LyricType, Lyric>) {
        if (normalLyric != null) {
            // The map lookup yields null when no translation key exists, and that null is spread
            // into setLyric as is.
            val sources = listOf(
                    LyricUtils.addScrollHint(view.context, normalLyric),
                    repo[LyricRepo.LyricType.translation]
            )

            view.setLyric(*sources.toTypedArray())
        } else {
            view.setLyric(LyricUtils.createLyric("抱歉，暂无歌词"))
        }
    }
}
