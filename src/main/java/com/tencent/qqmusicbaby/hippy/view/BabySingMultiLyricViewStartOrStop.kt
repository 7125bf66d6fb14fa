/*
 * Mirrors each play-state value onto the lyric view: true starts it and false stops it.
 */
package com.tencent.qqmusicbaby.hippy.view

internal class BabySingMultiLyricViewStartOrStop(private val view: BabySingMultiLyricView) :
    Function1<Boolean, Unit> {
        override fun invoke(isPlaying: Boolean) {
            onPlayStateChanged(isPlaying)
        }

        private fun onPlayStateChanged(isPlaying: Boolean) {
            if (isPlaying) {
                view.start()
            } else {
                view.stop()
            }
        }

    }
