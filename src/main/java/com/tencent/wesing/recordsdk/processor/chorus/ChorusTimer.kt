package com.tencent.wesing.recordsdk.processor.chorus

/**
 * The chorus director's clock, in ms. Unlike Timer, resume also starts a clock that isn't
 * started, so the first play runs the script from 0.
 */
open class ChorusTimer : Timer() {

    override fun resume() {
        if (!isStarted) {
            start()
        } else {
            super.resume()
        }
    }
}
