package com.tencent.qqmusicbaby.hippy.view

class SetLyricEventPlay1 (val view: BabySingMultiLyricView): (Boolean) -> Unit {
    override fun invoke(isPlay: Boolean) {
        // Unlike SetLyricEvent3, a true flag starts the lyric rather than pausing it.
        if (isPlay) {
            view.start()
        } else {
            view.stop()
        }
    }
}
