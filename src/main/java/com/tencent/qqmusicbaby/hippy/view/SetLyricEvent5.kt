package com.tencent.qqmusicbaby.hippy.view

class SetLyricEvent5 (val view: BabySingMultiLyricView): (Int) -> Unit {
    override fun invoke(position: Int) {
        // Widened to Long for updateProgress; every Int converts without loss.
        view.updateProgress(position.toLong())
    }
}
