package com.tencent.wesing.media.video.codec

import com.tencent.wesing.media.codec.EncodeReport
import com.tencent.wesing.media.video.MVRecordBlocker

/**
 * A video encoder of the recorder: takes the GL texture of each frame and writes the video.
 */
interface IEncoder {
    val isHardwareEncoder: Boolean
    val encodeReport: EncodeReport

    fun prepare(callback: IEncoderCallback?): Int
    fun start()
    fun pause()
    fun resume()
    fun stop(callback: ICompleteCallback?)
    fun release()
    fun encode(textureId: Int, duration: Long, blocker: MVRecordBlocker?)
}
