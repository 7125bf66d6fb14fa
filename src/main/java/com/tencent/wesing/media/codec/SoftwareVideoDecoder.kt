/*
 * Decodes an H.264 source file on Dispatchers.Default, discards frames up to info.videoOffset,
 * runs each later frame through the optional processors in order and hands the result to a caller
 * callback. decodeVideo configures every non-null processor with the stream's width, height and
 * rotation, runs decodeFrame, then releases the processors and the decoder. decodeFrame decodes
 * every frame into one buffer sized by BufferSizeUtils.
 */
package com.tencent.wesing.media.codec

import com.tencent.component.utils.LogUtil
import com.tencent.wesing.h264ffmpeg.H264Decoder
import com.tencent.wesing.media.VideoSaveInfo
import com.tencent.wesing.media.audio.BufferSizeUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class SoftwareVideoDecoder(
    val profile: VideoEncodeProfile,
    val info: VideoSaveInfo,
    vararg dataProcessor: IVideoDataProcessor?,
) {

    companion object {
        private const val TAG = "SoftwareVideoDecoder"
    }

    private val decoder = H264Decoder(info.srcFilePath)
    private val dataProcessor = dataProcessor

    suspend fun decodeVideo(
        onDecodeFrame: (ByteArray, Int, Long) -> Unit,
        progressUpdate: IProgressUpdate?
    ): Int {

        return withContext(Dispatchers.Default) {

            var ret = decoder.init()

            if (ret < 0) {
                return@withContext EncodeStatus.initFailed()
            }

            val videoWidth: Int = decoder.width
            val videoHeight: Int = decoder.height
            val videoRot: Int = decoder.rotation
            val bufLen = BufferSizeUtils.calcBufferSize(videoWidth, videoHeight)

            dataProcessor.forEach {
                it?.configure(videoWidth, videoHeight, videoRot)
            }

            // decodeFrame never suspends and only polls isActive, so the releases below still run
            // after a cancellation.
            ret = decodeFrame(this.coroutineContext, onDecodeFrame, bufLen, progressUpdate)
            dataProcessor.forEach {
                it?.release()
            }
            decoder.release()

            ret
        }
    }

    private fun decodeFrame(
        ctx: CoroutineContext,
        onDecodeFrame: (ByteArray, Int, Long) -> Unit,
        bufLen: Int,
        progressUpdate: IProgressUpdate?
    ): Int {
        LogUtil.d(TAG, "decodeFrame start")

        var buffer = ByteArray(bufLen)
        val decodeBuffer = buffer
        val startTime = System.currentTimeMillis()
        //seek
        var time = 0L
        var lastTime = 0L
        // Seek by decoding and discarding frames. -1000 is not treated as an error, but any other
        // negative time is. The loop exits at the first time strictly greater than videoOffset.
        while (true) {
            time = decoder.decode(buffer).toLong()
            if (time < 0 && time != -1000L) {
                LogUtil.e(TAG, "decode video frame error-->")
                return EncodeStatus.decodeFailed()
            }
            if (time > info.videoOffset || !ctx.isActive) {
                break
            }

        }
        // Setting lastTime to the first kept frame makes that frame's write timestamp zero.
        lastTime = time
        LogUtil.v(TAG, "seek耗时：${System.currentTimeMillis() - startTime}")
        val totalDuration = decoder.duration - info.videoOffset.toInt()
        var duration = time - info.videoOffset
        // Example: with offset 1000, kept frames at 1033 and 1066 give durations 33 and 66 and
        // write timestamps 0 and 33. A time at or below the offset, such as -1000, makes duration
        // non-positive and ends the loop.
        while (duration > 0 && ctx.isActive) {
            val bufferCopy = buffer.copyOf()
            var needEdit = false
            // Processors are chained, and each one receives the previous one's output. Once one
            // returns an empty array, the rest are skipped and the frame is not delivered.
            dataProcessor.forEach {
                if (it == null || buffer.isEmpty()) {
                    return@forEach
                }
                buffer = it.process(buffer)
            }
            if (buffer.isEmpty()) {
                needEdit = true
            }

            if (!needEdit) {
                val videoWriteSt = time - lastTime
                onDecodeFrame(buffer, buffer.size, videoWriteSt)
                progressUpdate?.onProgress(duration.toInt(), totalDuration)
            } else {
                LogUtil.d(TAG, "buffer is empty")
            }
            // Decodes into the buffer allocated above, not a processor's output.
            buffer = decodeBuffer
            val nextTime = decoder.decode(buffer).toLong()
            if (nextTime < 0 && nextTime != -1000L) {
                LogUtil.e(TAG, "decode video frame error-->")
                return EncodeStatus.decodeFailed()
            }
            lastTime = time
            time = nextTime
            duration = time - info.videoOffset
        }
        LogUtil.d(TAG, "decodeFrame finish")
        return EncodeStatus.success()
    }

}
