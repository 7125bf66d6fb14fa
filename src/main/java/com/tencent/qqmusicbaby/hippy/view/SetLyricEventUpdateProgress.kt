package com.tencent.qqmusicbaby.hippy.view

class SetLyricEventUpdateProgress (val view: BabySingMultiLyricView): (Int) -> Unit {
    override fun invoke(position: Int) {
        // Widened to Long for updateProgress; every Int converts without loss.
        view.updateProgress(position.toLong())
    }
}
