/*
 * Decodes a compressed audio source into a raw PCM file on the IO dispatcher and returns a status
 * code. The decoder is initialised and queried first. The output file is then prepared in one of
 * three ways: truncated and the decoder seeked to a start time, resumed after the PCM already
 * written, or simply truncated. For outputs ending in ".ecm", each decoded chunk is encrypted at
 * its file offset before it is written. Decoding runs in 8 KB chunks until the decoder returns
 * nothing more or the optional end time is passed.
 */
package com.tencent.wesing.media.codec

import android.os.SystemClock
import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.audiobasesdk.KaraMediaCrypto
import com.tencent.karaoke.decodesdk.M4aDecoder
import com.tencent.wesing.media.audio.PcmUtils
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SoftwareAudioDecoder(val audioInfo: AudioDecodeInfo) {

    /**
     * Set only on the success path, so any error return leaves the value from the previous call.
     */
    var decodeDuration: Long = 0 // 软解耗时
         private set

    private val m4aDecoder: M4aDecoder = M4aDecoder()
    /**
     * Created only when the output path ends in ".ecm"; while it stays null, the encrypt call in
     * the loop is skipped.
     */
    var crypto: KaraMediaCrypto? = null

    /**
     * Returns -2006 on decoder init failure, -2001 if the file is not found, -2003 on an IO error
     * or crypto init failure, and otherwise the OK status.
     */
    suspend fun decodeAudio(): Int = withContext(Dispatchers.IO) {
        val startTime = SystemClock.elapsedRealtime()
        LogUtil.d(TAG, "startDecodeAudio $audioInfo")
        val result = m4aDecoder.init(audioInfo.srcPath, audioInfo.decodeOption)
        if (result != 0) {
            return@withContext -2006
        }
        val m4aInfo = m4aDecoder.audioInformation
        if (m4aInfo == null) {
            LogUtil.d(TAG, "decodeAudio m4aInfo is null")
            // Released here because this return happens before the try, so the finally block below
            // does not run.
            m4aDecoder.release()
            return@withContext EncodeStatus.ERROR_STATUS_M4A_INFO_ERROR
        } else {
            LogUtil.d(TAG, "decodeAudio m4aInfo  duration : " + m4aInfo.duration)
        }
        try {
             RandomAccessFile(audioInfo.pcmPath, "rw").use { randomAccessFile ->
                 if (audioInfo.startTime > 0) {
                     LogUtil.d(TAG, "startTime > 0")
                     randomAccessFile.setLength(0)
                     randomAccessFile.seek(0)
                     m4aDecoder.seekTo(audioInfo.startTime)
                 } else if (audioInfo.isAppend) {
                     LogUtil.d(TAG, "isAppend")
                     // The resume point is the length of the existing PCM, converted from bytes to
                     // milliseconds.
                     val pcmStart: Int = PcmUtils.bytesToMs(randomAccessFile.length().toInt())
                     val seekTime = m4aDecoder.seekTo(pcmStart)
                     // The file offset is derived from the time the decoder actually reached, not
                     // the requested time, so new data lines up with the decoded audio.
                     val filePos: Long = PcmUtils.pcmBytes(seekTime, m4aDecoder.frameSize).toLong()
                     randomAccessFile.seek(filePos)
                 } else {
                     LogUtil.d(TAG, "do zero")
                     randomAccessFile.setLength(0)
                     randomAccessFile.seek(0)
                 }
                 LogUtil.i(
                     TAG, "current PCM size: " + randomAccessFile.length() + " , write PCM from: "
                             + randomAccessFile.filePointer + ", current Play time: "
                             + m4aDecoder.currentTime
                 )
                 if (audioInfo.pcmPath.endsWith(".ecm")) {
                     crypto = KaraMediaCrypto()
                     if (crypto?.java_init()!! < 0) {
                         LogUtil.e(TAG, "decodeAudioPcm -> KaraMediaCrypto init failed:$result")
                         return@withContext -2003
                     }
                 }
                 val buffer = ByteArray(8 * 1024)
                 var decodeResult = 0
                 LogUtil.i(TAG, "real start Decode Audio")
                 do {
                     val originSize = m4aDecoder.decode(buffer.size, buffer)
                     if (originSize > 0) {
                         // Passes the chunk's byte offset in the file, which is non-zero when
                         // appending or after earlier chunks.
                         crypto?.encrypt(randomAccessFile.channel.position().toInt(), buffer, originSize)
                         randomAccessFile.write(buffer, 0, originSize)
                     } else {
                         LogUtil.d(TAG, "decodeAudioPcm decodeDone $originSize")
                     }
                     decodeResult = originSize
                     // An endTime of zero or less means decode to the end. The check comes after
                     // the write, so the chunk that crosses endTime is still kept.
                     if (audioInfo.endTime > 0 && m4aDecoder.currentTime > audioInfo.endTime) { // 超过指定时间
                         LogUtil.d(TAG, "decodeAudioPcm time over")
                         break
                     }
                 } while (decodeResult > 0)
                 LogUtil.d(TAG, "decodeAudioPcm finish file size : " + randomAccessFile.length())
             }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            LogUtil.e(TAG, "decodeAudioPcm -> file not found Exception")
            return@withContext -2001
        } catch (e: IOException) {
            e.printStackTrace()
            LogUtil.e(TAG, "decodeAudioPcm -> IO Exception")
            return@withContext -2003
        } finally {
            // Runs on every exit from the try, including the -2003 return inside the use block.
            m4aDecoder.release()
            crypto?.java_release()
        }
        decodeDuration = SystemClock.elapsedRealtime() - startTime
        LogUtil.d(TAG, "decodeAudioPcm finish , cost time:$decodeDuration ")
        EncodeStatus.ERROR_STATUS_OK
    }

    companion object {
        const val TAG: String = "SoftwareAudioDecoder"
    }
}
