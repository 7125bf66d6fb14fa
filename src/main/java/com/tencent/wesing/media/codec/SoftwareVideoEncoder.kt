/*
 * Feeds raw frames to an H.264 encoder and writes each NAL unit it emits to the MP4 wrapper, then
 * to the optional callback. encodeVideo queues one timestamp per frame before encoding, and the
 * listener set in prepare takes them in FIFO order. Because of this, prepare must run before
 * encodeVideo. lock guards that queue between the two sides.
 */
package com.tencent.wesing.media.codec

import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.encodesdk.Mp4Wrapper
import com.tencent.wesing.h264ffmpeg.H264Encoder
import com.tencent.wesing.media.VideoSaveInfo
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

class SoftwareVideoEncoder(
    val mp4Wrapper: Mp4Wrapper,
    val profile: VideoEncodeProfile,
    val info: VideoSaveInfo,
) {

    companion object {
        const val TAG = "SoftwareVideoEncoder"
    }

    /**
     * This scratch buffer is reused and only grown, so it can be longer than the data it holds.
     * That is why offset carries the real length.
     */
    private var h264Temp : ByteArray? = null

    private var encodeCallback: IVideoEncodeCallback? = null

    private val h264Encoder = H264Encoder()

    private val lock = Any()
    private val timeList = LinkedList<Long>()
    private var encodeCnt = AtomicInteger(0)
    private var recvCnt = AtomicInteger(0)

    fun prepare(callback: IVideoEncodeCallback?) {
        this.encodeCallback = callback
        h264Encoder.init(profile.toFfmpegConfig())
        h264Encoder.setOnNaluRecvListener(object : H264Encoder.OnNaluRecvListener {
            override fun onNaluRecv(element: ByteArray) {
                recvCnt.incrementAndGet()
                var h264: ByteArray? = element
                var offset = 0

                // a 3-byte start code is widened to a 4-byte one
                if (element[0] == 0x00.toByte() && element[1] == 0X00.toByte() && element[2] == 0X01.toByte()) {
                    if (h264Temp?.size ?: 0 < element.size + 1) {
                        h264Temp = ByteArray(element.size + 1)
                    }
                    h264Temp?.set(0, 0x00)
                    element.copyInto(h264Temp!!, 1)
                    h264 = h264Temp
                    offset = element.size + 1
                } else {
                    offset = element.size
                }

                synchronized(lock) {
                    if (h264 != null) {
                        var pts = 0L
                        // Byte 4 follows a 4-byte start code, and its low five bits are the H.264
                        // NAL type. SPS (7), PPS (8) and SEI (6) units get timestamp 0, as does
                        // any unit that arrives while the queue is empty.
                        if (0x1f and h264[4].toInt() != 7 && 0x1f and h264[4].toInt() != 8 && 0x1f and h264[4].toInt() != 6 && timeList.size > 0) {
                            pts = timeList.removeFirst()
                        }
                        var ret: Int = mp4Wrapper.writeVideo(h264, offset, pts)
                        if (ret < 0) {
                            LogUtil.d(TAG, "onNaluRecvListener -> writeVideo fail :$ret")
                        }
                        encodeCallback?.onEncode(h264, offset, pts)
                    } else {
                        LogUtil.d(TAG, "onNaluRecvListener data is null")
                    }
                }
            }
        })
    }

    fun release() {
        LogUtil.d(TAG, "release encodeCnt:${encodeCnt.get()} recvCnt:${recvCnt.get()}")
        h264Encoder.release(true)
    }

    fun encodeVideo(buffer: ByteArray, bufLen: Int, duration: Long) {
        synchronized(lock) {
            // The timestamp is queued before encode so the listener can find it if NAL units are
            // emitted during this call.
            timeList.addLast(duration)
        }
        encodeCnt.incrementAndGet()
        h264Encoder.encode(buffer)
    }

}
