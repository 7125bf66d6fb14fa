/*
 * Encodes one or two PCM recordings into AAC in software and writes the output through the given
 * Mp4Wrapper. startEncode is the entry point: it creates the FDK AAC encoder and one FileReader
 * per input track. It then loops, reading a block from each reader, letting AudioMixer combine
 * them into one input buffer, and feeding that buffer to the encoder in two halves. Encoded AAC
 * comes back through aacDataReceiver, so writes to mp4Wrapper happen inside the aacEncode calls.
 * Readers, encoder and mixer are released once the loop ends or an IOException is caught.
 */
package com.tencent.wesing.media.codec

import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.audiobasesdk.KaraMediaCrypto
import com.tencent.karaoke.encodesdk.AbstractAacEncoder
import com.tencent.karaoke.encodesdk.FdkAacEncoder
import com.tencent.karaoke.encodesdk.Mp4Wrapper
import com.tencent.wesing.media.AudioBuffer
import com.tencent.wesing.media.AudioSaveInfo
import com.tencent.wesing.media.audio.PcmUtils
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class SoftwareAudioEncoder(val mp4Wrapper: Mp4Wrapper, val profile: AudioEncodeProfile, val info: AudioSaveInfo, private val progressUpdate: IProgressUpdate?) {
    companion object {
        const val TAG = "SoftwareAudioEncoder"
        const val AUDIO_FRAME_LENGTH = 1024 // 音频数据单次处理长度
        /**
         * Bytes per aacEncode call; each pass of the encodeData loop encodes twice this, as the
         * first and second halves of the mixed buffer.
         */
        const val AUDIO_ENCODE_BUFFER_SIZE = AUDIO_FRAME_LENGTH * 4
    }

    /**
     * These counters are only written to the log at the end of startEncode: reads count loop
     * passes, encodes count aacEncode calls (two per pass) and writes count listener callbacks.
     */
    private var audioEncodeCnt = 0
    private var audioWriteCnt = 0
    private var audioReadCnt = 0
    /**
     * Polled once per loop pass in encodeData; setting it ends the loop after the current pass,
     * and encodeData then returns whatever result the last step left.
     */
    var isStop = false
    private var fdkAacEncoder = FdkAacEncoder()
    /**
     * Set by initResources; left stays null in Dry mode, where only the mic track is read, through
     * rightReader.
     */
    var leftReader: FileReader? = null
    var rightReader: FileReader? = null

    private val audioMixer = AudioMixer(profile, info)

    /**
     * The encoder invokes this when it has AAC output, so it runs inside aacEncode. Each packet
     * goes straight to mp4Wrapper, and the writer's return value is handed back to the encoder; a
     * negative write is only logged here.
     */
    private val aacDataReceiver = object : AbstractAacEncoder.OnAacDataRecListener {
        override fun onAacDataRecv(byteData: ByteArray, size: Int): Int {
            val ret = mp4Wrapper.writeAudio(byteData, size)
            ++audioWriteCnt
            if (ret < 0) {
                LogUtil.d(TAG, "onAacDataRecv -> size :$size ret:$ret")
            }
            return ret
        }
    }

    /**
     * Reads one PCM file in fixed 8192-byte blocks into data and decrypts .ecm files as it goes;
     * totalSize, taken from the range, decides when the reader counts as complete. I/O errors
     * during construction do not throw but land in errCode, which encodeData checks before
     * reading.
     */
    class FileReader(var path: String, var startPos: Int, var endPos: Int) {
        private val bufferSize = 8192 // 解密缓冲大小
        val data = AudioBuffer(bufferSize)
        var isComplete: Boolean = false
            private set
        /**
         * The file offset after the last read, passed on as progress.
         */
        var curSize = startPos
        var totalSize = 0
        private var file: RandomAccessFile? = null
        private var crypto: KaraMediaCrypto? = null
        var errCode = 0

        init {
            LogUtil.d(TAG, "read path:$path, startPos:$startPos endPos:$endPos")
            doTry {
                file = RandomAccessFile(path, "r")
                LogUtil.d(TAG, "filePointer: ${file?.filePointer}")

                val fileLen = file!!.length()
                // An empty or inverted range, or an end past the file, falls back to the file
                // length as the end; for example, endPos 0 on a 50000-byte file gives endPos
                // 50000.
                if (endPos - startPos <= 0 || endPos > fileLen) {
                    endPos = file!!.length().toInt()
                } else if (startPos > fileLen) {
                    startPos = 0
                }

                totalSize = endPos - startPos
                LogUtil.d(TAG, "read file len:$fileLen, startPos:$startPos endPos:$endPos totalSize:$totalSize")
                // .ecm files get a crypto session; a failed init is recorded in errCode while the
                // file stays open.
                if (path.endsWith(".ecm")) {
                    crypto = KaraMediaCrypto()
                    if (crypto?.java_init()!! < 0) {
                        LogUtil.d(TAG, "init crypto failed errCode")
                        errCode = EncodeStatus.CRYPTO_INIT_FAIL
                    }
                }
            }
        }

        /**
         * Once the file is done, a full block of silence is handed out, so the mixer keeps getting
         * full buffers while the other track still has data.
         */
        private fun fillZero() {
            data.data.fill(0, 0, bufferSize)
            data.size = bufferSize
        }

        fun readFile() {
            file?.apply {
                if (!isComplete) {
                    // The offset before the read is passed to decrypt, so decryption follows the
                    // position in the file.
                    val read = file!!.filePointer
                    val num = file!!.read(data.data)
                    if (num == -1) {
                        LogUtil.d(TAG, "getAudioData -> file read end")
                        isComplete = true
                    } else {
                        crypto?.decrypt(read.toInt(), data.data, num)
                        // A short read is padded with zeros and size stays bufferSize, so every
                        // block has the same length.
                        if (num < bufferSize) {
                            data.data.fill(0, num)
                        }
                        data.size = bufferSize
                        curSize = (read.toInt()) + num
                        // Completion is judged by offset against totalSize, not by end of file;
                        // with totalSize 20000 on a longer file, reads end at 8192, 16384 and
                        // 24576, and the third one marks the reader complete.
                        if (curSize >= totalSize) {
                            isComplete = true
                        }
                    }
                } else {
                    fillZero()
                }
            }
        }

        /**
         * Errors while closing are swallowed, so this can run for a reader whose open failed.
         */
        fun release() {
            try {
                LogUtil.d(TAG, "release fileReader")
                crypto?.java_release()
                file?.close()
            } catch (e: Exception) {
            }
        }

        /**
         * FileNotFoundException is caught first because it is a subclass of IOException; it maps
         * to IO_FAIL and other I/O errors map to ENCODE_EXCEPTION, while any other exception
         * passes through.
         */
        fun <T> doTry(block: () -> T) {
            try {
                block.invoke()
            } catch (e: FileNotFoundException) {
                LogUtil.e(TAG, "FileReader exception -> ${e.message}")
                errCode = EncodeStatus.IO_FAIL
            } catch (e: IOException) {
                LogUtil.e(TAG, "FileReader exception -> ${e.message}")
                errCode = EncodeStatus.ENCODE_EXCEPTION
            }
        }
    }
    /**
     * Runs on the IO dispatcher and releases resources on both the init-failure path and after
     * encoding; the coroutineContext passed on lets the loop stop when the calling coroutine is
     * cancelled.
     */
    suspend fun startEncode(): Int = withContext(Dispatchers.IO) {
        LogUtil.d(TAG, "startAudioEncode config:$profile info:$info")
        var ret = initResources()
        if (ret < 0) {
            releaseEncoder()
            return@withContext ret
        }
        try {
            ret = encodeData(coroutineContext, leftReader, rightReader)
        } catch (e: IOException) {
            e.printStackTrace()
            ret = EncodeStatus.ENCODE_EXCEPTION
        }
        LogUtil.d(TAG, "handleComplete readCnt: $audioReadCnt" + " , encodeCnt: $audioEncodeCnt" + ", writeCnt: $audioWriteCnt")
        releaseEncoder()
        ret
    }

    /**
     * Returns a reader's errCode if it is negative, IO_FAIL when there is no reader, IO_COMPLETED
     * once every present reader is complete, and AUDIO_MIX_FAIL or a negative encoder result on
     * failure; on cancellation or isStop it returns the last value of encodeResult.
     */
    private fun encodeData(
        sc: CoroutineContext,
        leftFileDataReader: FileReader?,
        rightFileDataReader: FileReader?
    ): Int {
        var encodeResult = 0
        // The mixed output holds two encoder blocks: 8192 bytes, split at 4096 into two aacEncode
        // calls.
        val encodeInputBuffer = AudioBuffer(AUDIO_ENCODE_BUFFER_SIZE * 2)
        val encodeBuffer = ByteArray(AUDIO_ENCODE_BUFFER_SIZE)
        if (leftFileDataReader != null && leftFileDataReader.errCode < 0) {
            LogUtil.d(TAG, "encodeData right err:${leftFileDataReader.errCode}")
            return leftFileDataReader.errCode
        }
        if (rightFileDataReader != null && rightFileDataReader.errCode < 0) {
            LogUtil.d(TAG, "encodeData right err:${rightFileDataReader.errCode}")
            return rightFileDataReader.errCode
        }
        if (null == leftFileDataReader && null == rightFileDataReader) {
            return EncodeStatus.IO_FAIL
        }
        while (sc.isActive && !isStop) {
            // A missing reader counts as done, so Dry mode ends when the mic reader completes and
            // the other modes end only when both readers do; meanwhile the shorter track is padded
            // with silence.
            if ((null == leftFileDataReader || leftFileDataReader.isComplete) && (null == rightFileDataReader || rightFileDataReader.isComplete)) {
                encodeResult = EncodeStatus.IO_COMPLETED
                break
            }
            // 读取数据
            leftFileDataReader?.readFile()
            rightFileDataReader?.readFile()
            ++audioReadCnt
            LogUtil.d(TAG, "encodeData read cnt: $audioReadCnt")
            val leftAudioData = leftFileDataReader?.data
            val rightAudioData = rightFileDataReader?.data
            val ret = audioMixer.processAudioData(leftAudioData, rightAudioData, encodeInputBuffer)
            if (ret < 0) {
                LogUtil.d(TAG, "encodeData mix mode ${info.mixMode} ret: $ret")
                encodeResult = EncodeStatus.AUDIO_MIX_FAIL
                break
            }
            encodeInputBuffer.data.copyInto(encodeBuffer,0,0,AUDIO_ENCODE_BUFFER_SIZE)
            encodeResult = fdkAacEncoder.aacEncode(encodeBuffer, AUDIO_ENCODE_BUFFER_SIZE)
            ++audioEncodeCnt
            if (encodeResult < 0) {
                LogUtil.d(TAG, "encodeData encode fail $encodeResult")
                break
            }
            encodeInputBuffer.data.copyInto(encodeBuffer,0,AUDIO_ENCODE_BUFFER_SIZE,AUDIO_ENCODE_BUFFER_SIZE*2)
            encodeResult = fdkAacEncoder.aacEncode(encodeBuffer, AUDIO_ENCODE_BUFFER_SIZE)
            ++audioEncodeCnt
            if (encodeResult < 0) {
                LogUtil.d(TAG, "encodeData encode fail $encodeResult")
                break
            }
            // Progress follows the left track when it exists, otherwise the right; the continue
            // only skips the right-track branch.
            if (null != leftFileDataReader) {
                progressUpdate?.onProgress(leftFileDataReader.curSize, leftFileDataReader.totalSize)
                continue
            }
            if (null != rightFileDataReader) {
                progressUpdate?.onProgress(rightFileDataReader.curSize, rightFileDataReader.totalSize)
                continue
            }
        }
        return encodeResult
    }

    private fun releaseEncoder() {
        LogUtil.d(TAG, "releaseEncoder")
        leftReader?.release()
        rightReader?.release()
        fdkAacEncoder.release()
        audioMixer.release()
    }

    private fun initResources(): Int {
        // A fresh encoder is made for each run and initialised with channel count, sample rate,
        // bit rate and the 1024 frame length; the listener is attached only after init succeeds.
        fdkAacEncoder = FdkAacEncoder()
        val fdkAacEncoderRet = fdkAacEncoder.init(profile.numChannels, profile.sampleRate, profile.bitRate, AUDIO_FRAME_LENGTH)
        if (fdkAacEncoderRet < 0) {
            LogUtil.d(TAG, "fdkAacEncoder init Failed:$fdkAacEncoderRet")
            return EncodeStatus.ENCODE_INIT_FAIL
        }
        fdkAacEncoder.setOnAacDataRecvListener(aacDataReceiver)

        // Both readers share one byte range, derived from the save info's start and end times.
        val startPos = PcmUtils.msToBytes(info.startTime)
        val endPos = PcmUtils.msToBytes(info.endTime)

        // Dry mode needs only micPath, read as the right track; every other mode needs both
        // obbPath and micPath.
        when (info.mixMode) {
            AudioSaveInfo.MixMode.Dry -> {
                val rightFilePath = info.micPath
                if (rightFilePath != null) {
                    rightReader = FileReader(rightFilePath, startPos, endPos)
                } else {
                    LogUtil.e(TAG, "initResource no file -> dry -> $info")
                    return EncodeStatus.IO_FAIL
                }
            }
            else -> {
                val leftFilePath = info.obbPath
                val rightFilePath = info.micPath
                if (leftFilePath != null && rightFilePath != null) {
                    leftReader = FileReader(leftFilePath, startPos, endPos)
                    rightReader = FileReader(rightFilePath, startPos, endPos)
                } else {
                    LogUtil.e(TAG, "initResource no file -> ${info.mixMode} -> $info")
                    return EncodeStatus.IO_FAIL
                }
            }
        }
        // Errors from opening the readers are not reported here; they surface through errCode in
        // encodeData.
        return 0
    }
}
