/*
 * Every call is a no-op except prepare, which returns the -100 failure code, and stop, which
 * completes at once.
 */
package com.tencent.wesing.media.video.codec

import com.tencent.wesing.media.codec.EncodeReport
import com.tencent.wesing.media.codec.EncodeStatus
import com.tencent.wesing.media.video.MVRecordBlocker

/**
 * The recorder's encoder before one is chosen: it cannot be prepared and encodes nothing.
 */
class DefaultEncoder : IEncoder {
    override val isHardwareEncoder: Boolean = false
    override val encodeReport: EncodeReport = EncodeReport(false)

    override fun prepare(callback: IEncoderCallback?): Int = EncodeStatus.failure()

    override fun start() {}

    override fun pause() {}

    override fun resume() {}

    /**
     * Calls the callback right away, so a caller waiting for completion is not left waiting.
     */
    override fun stop(callback: ICompleteCallback?) {
        callback?.onComplete()
    }

    override fun release() {}

    override fun encode(textureId: Int, duration: Long, blocker: MVRecordBlocker?) {}
}
