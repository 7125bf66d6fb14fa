/*
 * Puts loaded lyrics on the view. The constructor's normalLyric, with a scroll hint added, goes
 * first and the map's translation entry goes second. Without normalLyric, a single no-lyrics
 * message is shown instead.
 */
package com.tencent.qqmusicbaby.hippy.view

import com.bribetro.lyric.Lyric
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricRepo
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricUtils

internal class BabySingMultiLyricViewShowLyrics(private val view: BabySingMultiLyricView, private val normalLyric: Lyric?) :
    Function1<Map<LyricRepo.LyricType, Lyric>, Unit> {
        override fun invoke(map: Map<LyricRepo.LyricType, Lyric>) {
            updateLyrics(map)
        }

        private fun updateLyrics(map: Map<LyricRepo.LyricType, Lyric>) {
            normalLyric?.let {
                // Only the translation key is read from map. If it is absent, the second slot
                // holds null.
                val lyrics = listOf(LyricUtils.addScrollHint(view.getContext(), it), map[LyricRepo.LyricType.translation])
                view.setLyric(*lyrics.toTypedArray())
            } ?: view.setLyric(LyricUtils.createLyric("抱歉，暂无歌词"))
        }
    }
