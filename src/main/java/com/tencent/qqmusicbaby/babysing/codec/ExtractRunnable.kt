/*
 * Copies the first track whose MIME type starts with a given prefix out of a media file into an
 * MPEG-4 file, optionally trimmed to a range of sample times in microseconds. run() checks the
 * input, opens a MediaExtractor and selects the matching track, sets up a MediaMuxer with that
 * track's format, then moves samples one by one into the muxer. The loop stops at the range end,
 * at the end of the data, or when the CancellationSignal is cancelled. Progress, success and
 * errors are reported through Callback on the thread running run().
 */
package com.tencent.qqmusicbaby.babysing.codec

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.CancellationSignal
import com.tencent.blackkey.component.logging.Logger
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.io.copyTo
import kotlin.math.max

class ExtractRunnable(private val inputFile: File,
                      private val outputFile: File,
                      private val targetMimePrefix: String,
                      private val signal: CancellationSignal,
                      private val callback: Callback,
                      private val rangeUs: LongRange? = null) : Runnable {

    companion object {
        private const val TAG = "ExtractRunnable"
    }

    /**
     * A run that returns normally ends with either onError or onSuccess, not both.
     */
    interface Callback {
        fun onProgress(percentage: Int)
        fun onSuccess(file: File)
        fun onError(e: Throwable)
    }

    override fun run() {
        if (inputFile.isFile && inputFile.canRead()) {
        } else {
            callback.onError(IOException("无法读取文件: ${inputFile.absolutePath}"))
            return
        }

        var trackIndex = -1
        val newExtractor = MediaExtractor()
        // trackIndex is assigned inside the lambda so later calls can reuse it. If no track
        // matches, the IllegalArgumentException is caught below, and the extractor is released
        // before onError.
        val (extractor, mediaFormat) = try {
            val e = newExtractor.also { mediaExtractor ->
                mediaExtractor.setDataSource(inputFile.absolutePath)

                var audioTrack: Int? = null
                // The first match wins: with prefix "audio/" and tracks video(0), audio(1), track
                // 1 is selected.
                for (track in 0 until mediaExtractor.trackCount) {
                    val mediaFormat = mediaExtractor.getTrackFormat(track)
                    val mime = mediaFormat.getString(MediaFormat.KEY_MIME)
                    if (mime != null && mime.startsWith(targetMimePrefix)) {
                        audioTrack = track
                        break
                    }
                }
                if (audioTrack == null) {
                    throw IllegalArgumentException("没有对应MIME(${targetMimePrefix})的内容")
                }
                trackIndex = audioTrack
                mediaExtractor.selectTrack(audioTrack)
            }

            val mediaFormat = e.getTrackFormat(trackIndex)

            Pair(e, mediaFormat)
        } catch (e: Throwable) {
            newExtractor.release()
            callback.onError(e)
            return
        }

        Logger.i(TAG, "file: $inputFile, targetMimePrefix: $targetMimePrefix, rangeUs: $rangeUs, mediaFormat: $mediaFormat")


        val duration: Long
        val muxerTrack: Int
        val buffer: ByteBuffer
        val bufferInfo: MediaCodec.BufferInfo
        val mediaMuxer: MediaMuxer
        var createdMuxer: MediaMuxer? = null

        try {
            duration = mediaFormat.getLong(MediaFormat.KEY_DURATION)
            // A format lacking either key throws here, and the catch below reports it through
            // onError.
            val maxInputSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)

            // 如果就一个轨道则直接复制文件
            if (extractor.trackCount == 1) {
                // This branch runs with no range, or with a range that starts at 0 and whose end
                // reaches the duration once both are truncated to milliseconds. For example, an
                // end of 120_000_999 against a duration of 120_000_500 gives 120000 >= 120000.
                if (rangeUs == null) {
                    outputFile.delete()
                    inputFile.copyTo(outputFile)
                } else if (rangeUs.first == 0L && rangeUs.last / 1000L >= duration / 1000L) {
                    outputFile.delete()
                    inputFile.copyTo(outputFile)
                }
            }

            // One direct buffer sized to the largest sample is reused and cleared after every
            // write.
            buffer = ByteBuffer.allocateDirect(
                maxInputSize
            )
            bufferInfo = MediaCodec.BufferInfo()
            mediaMuxer = MediaMuxer(outputFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // createdMuxer stays null until the constructor succeeds, so the catch releases only a
            // muxer that exists.
            createdMuxer = mediaMuxer
            muxerTrack = mediaMuxer.addTrack(mediaFormat)

            mediaMuxer.start()
        } catch (e: Exception) {
            try {
                extractor.release()
            } catch (ignored: Exception) {

            }
            try {
                createdMuxer?.release()
            } catch (ignored: Exception) {

            }
            callback.onError(e)
            return
        }

        var muxerError: Exception? = null
        try {
            if (rangeUs != null && rangeUs.first > 0) {
                Logger.i(TAG, "seekTo: ${rangeUs.first}")
                // The seek lands on the nearest sync sample, so the first written sample may not
                // sit exactly at rangeUs.first.
                extractor.seekTo(rangeUs.first, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            }

            // With rangeUs 2_000_000..12_000_000, range is 10_000_000 and offset is 2_000_000.
            val range = rangeUs?.let { it.last - it.first } ?: duration
            val offset = rangeUs?.first ?: 0L
            var outputPts = 0L
            var lastPct = 0L
            while (true) {
                // 是否超出me指定的范围
                if (rangeUs != null && extractor.sampleTime > rangeUs.last) {
                    // Unselecting the track ends reading once a sample passes rangeUs.last.
                    Logger.i(TAG, "out of range: ${extractor.sampleTime} > ${rangeUs.last}")
                    extractor.unselectTrack(trackIndex)
                    break
                }
                val sampleSize = extractor.readSampleData(buffer, 0)
                if (sampleSize <= 0) {
                    Logger.i(TAG, "readSampleData: $sampleSize")
                    break
                }
                bufferInfo.size = sampleSize
                bufferInfo.offset = buffer.position()
                // The extractor's sync flag becomes the muxer's key-frame flag.
                bufferInfo.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0

                // Timestamps never go backwards: a sample at or before the last written time
                // reuses outputPts. Source times are kept, not rebased to zero.
                if (extractor.sampleTime > outputPts) {
                    bufferInfo.presentationTimeUs = extractor.sampleTime
                    outputPts = extractor.sampleTime
                } else {
                    bufferInfo.presentationTimeUs = outputPts
                }
                mediaMuxer.writeSampleData(muxerTrack, buffer, bufferInfo)

                buffer.clear()

                // 计算进度百分比
                val newPct = max(0L, ((bufferInfo.presentationTimeUs - offset) * 100 + 1) / range)
                // With the numbers above and a pts of 7_000_000, (5_000_000*100+1)/10_000_000
                // gives 50. A sample before the offset clamps to 0, and onProgress fires only when
                // the value changes.
                if (newPct != lastPct) {
                    lastPct = newPct
                    callback.onProgress(lastPct.toInt())
                }

                // 检查复制是否被取消
                if (signal.isCanceled) break

                // On cancellation the loop breaks after the current sample, and the file written
                // so far still goes to onSuccess.
                if (!extractor.advance()) break
            }
        } catch (e: Throwable) {
            // finally still releases both objects before this return, so a muxer release error is
            // not reported here.
            callback.onError(e)
            return
        } finally {
            // 关闭貌似会有异常
            try {
                // Extractor release errors are ignored.
                extractor.release()
            } catch (e: Exception) {

            }
            try {
                mediaMuxer.release()
            } catch (e: Exception) {
                // A release failure is kept and reported after finally in place of onSuccess.
                muxerError = e
            }
        }
        muxerError?.let {
            callback.onError(it)
            return
        }
        callback.onSuccess(outputFile)
    }

}
