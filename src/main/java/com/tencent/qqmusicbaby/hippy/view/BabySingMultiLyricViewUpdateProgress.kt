package com.tencent.qqmusicbaby.hippy.view

internal class BabySingMultiLyricViewUpdateProgress(private val view: BabySingMultiLyricView) :
    Function1<Int, Unit> {
        override fun invoke(position: Int) {
            seekTo(position)
        }

        private fun seekTo(position: Int) {
            // Widened to Long for updateProgress; negative positions pass through unchanged.
            view.updateProgress(position.toLong())
        }
    }
