package callback

/**
 * Receives the number of frames drawn in each second.
 */
interface FrameRateCallback {
    fun rateCallBack(rate: Int)
}
