/*
 * Reads a video's duration, grabs still frames from it, saves a frame as an image file, and
 * remuxes one audio source and one video source into a single output. The middle-frame save path
 * calls getMiddleFrameFromVideo, which reads the duration through the platform retriever and then
 * grabs the frame through the proxy retriever. If no bitmap comes back, it falls back to the
 * first-frame path. Frame grabbing tries one retriever implementation and then a second, and
 * releases each one it created. Muxing is wrapped in a Single, so it runs on whatever scheduler
 * the subscriber chooses.
 */
package com.tencent.qqmusicbaby.babysing

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.tencent.ILibLoader
import com.tencent.IMediaMetadataRetriever
import com.tencent.MediaMetadataRetrieverProxy
import com.tencent.blackkey.utils.image.BitmapUtils
import com.tencent.blackkey.component.logging.Logger
import com.tencent.intoo.media_edc_tools.Mp4Remuxer
import io.reactivex.Single
import java.io.File
import java.util.concurrent.Callable

object VideoUtils {

    /**
     * Returns the duration metadata value, or 0 when the source can't be opened, the key is absent
     * (parseLong throws on null) or the text isn't a number. Errors are logged and never rethrown.
     */
    fun getVideoDuration(videoFilePath: String): Long {
        var retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoFilePath)
            return java.lang.Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
        } catch (ignored: Throwable) {
            Logger.exception("VideoUtils", "[getVideoDuration] ex", ignored)
        } finally {
            // Release has its own try, so a failure while releasing can't escape the finally block
            // and replace the returned value.
            try {
                retriever.release()
            } catch (ignored: Throwable) {
                Logger.exception("VideoUtils", "[getVideoDuration] ex", ignored)
            }

        }
        return 0
    }

    fun getMiddleFrameFromVideo(videoFilePath: String): Bitmap? {
        val duration = getVideoDuration(videoFilePath)
        // Uses a quarter of the duration, so a 20000 duration gives 5000. A duration of 0
        // (unreadable) or below 4 gives 0, which makes getFrameFromVideo use its no-position
        // overload.
        return getFrameFromVideo(videoFilePath, duration / 4)
    }

    fun getFrameFromVideo(videoFilePath: String, timePos: Long): Bitmap? {
        var retriever: IMediaMetadataRetriever? = null
        try {
            // The first attempt passes false with PrimaryLibLoader. Any throwable from creating
            // the retriever or from setDataSource moves on to the second implementation.
            retriever = MediaMetadataRetrieverProxy.createMediaMetadataRetriever(false, PrimaryLibLoader())
            retriever!!.setDataSource(videoFilePath)
        } catch (e: Throwable) {
            // retry with the alternative retriever implementation
            runCatching { retriever?.release() }
            // Cleared so that, if creating the second retriever throws, the release below doesn't
            // touch the first retriever again.
            retriever = null
            try {
                retriever = MediaMetadataRetrieverProxy.createMediaMetadataRetriever(true, FallbackLibLoader())
                retriever!!.setDataSource(videoFilePath)
            } catch (ignored: Throwable) {
                // Both attempts failed, so it logs, releases whatever exists and returns null,
                // which callers treat as "no frame".
                Logger.exception("VideoUtils", "[getMiddleFrameFromVideo] ex", ignored)
                runCatching { retriever?.release() }
                return null
            }
        }

        try {
            // A position of 0 selects the no-argument getFrameAtTime overload rather than asking
            // for position 0 explicitly.
            if (timePos != 0L) {
                return retriever?.getFrameAtTime(timePos)
            } else {
                return retriever?.getFrameAtTime()
            }
        } finally {
            // Runs after the bitmap is obtained or getFrameAtTime throws. Release errors are
            // swallowed so they can't hide the result.
            runCatching { retriever?.release() }
        }
    }

    /**
     * A null middle frame falls through to the first-frame attempt. Any file already at outputPath
     * is deleted and recreated before the bitmap is written. File exceptions propagate to the
     * caller.
     */
    fun getMiddleFrameFromMp4AndSaveToFile(videoPath: String, outputPath: String): Boolean {
        val bitmap = getMiddleFrameFromVideo(videoPath)
        if (bitmap != null) {
            val coverPathFile = File(outputPath)
            if (coverPathFile.exists()) {
                coverPathFile.delete()
            }
            coverPathFile.createNewFile()
            BitmapUtils.saveBitmapToFile(bitmap, coverPathFile)
            return true
        } else {
            return getFirstFrameFromMp4AndSaveToFile(videoPath, outputPath)
        }
    }

    /**
     * Returns false only when no frame was produced, and in that case an existing output file is
     * left untouched.
     */
    fun getFirstFrameFromMp4AndSaveToFile(videoPath: String, outputPath: String): Boolean {
        val bitmap = getFrameFromVideo(videoPath, 0)
        if (bitmap != null) {
            val coverPathFile = File(outputPath)
            if (coverPathFile.exists()) {
                coverPathFile.delete()
            }
            coverPathFile.createNewFile()
            BitmapUtils.saveBitmapToFile(bitmap, coverPathFile)
            return true
        } else {
            return false
        }
    }

    /**
     * Both loaders just call System.loadLibrary and report true. A load failure surfaces as
     * UnsatisfiedLinkError, never as false.
     */
    internal class FallbackLibLoader : ILibLoader {
        override fun loadLibrary(libName: String): Boolean {
            System.loadLibrary(libName)
            return true
        }
    }

    internal class PrimaryLibLoader : ILibLoader {
        override fun loadLibrary(libName: String): Boolean {
            System.loadLibrary(libName)
            return true
        }
    }

    fun mixAudioAndVideo(
            audioPath: String,
            videoPath: String,
            outputFilePath: String,
            listener: Mp4Remuxer.OnProgressUpdateListener): Single<Boolean> {
        // fromCallable defers the work until subscription, and every subscription reruns the same
        // task.
        return Single.fromCallable(AudioVideoMuxTask(listener, audioPath, videoPath, outputFilePath))
    }

    internal class AudioVideoMuxTask(private val listener: Mp4Remuxer.OnProgressUpdateListener, private val audioPath: String,
                                     private val videoPath: String, private val outputFilePath: String) : Callable<Boolean> {

        override fun call(): Boolean {
            return remuxAudioAndVideo()
        }

        /**
         * All three steps run even after an earlier one fails. Any nonzero code sets fail, so the
         * result is true only when every call returned 0. The remuxer is released in finally, so a
         * thrown exception still frees it before reaching the Single as an error.
         */
        fun remuxAudioAndVideo(): Boolean {
            var fail = false
            val remuxer = Mp4Remuxer()
            remuxer.setProgressListener(listener, 5)
            remuxer.enforceRepack(true)
            try {
                val ret = remuxer.addSource(audioPath)
                if (ret != 0) {
                    Logger.e("VideoUtils", "[" + ret + "] fail to add audio source: " + audioPath
                            + ", exist: " + (File(audioPath).exists()))
                    fail = true
                }
                val ret2 = remuxer.addSource(videoPath)
                if (ret2 != 0) {
                    Logger.e("VideoUtils", "[" + ret2 + "] fail to add video source: " + videoPath
                            + ", exist: " + (File(videoPath).exists()))
                    fail = true
                }
                val ret3 = remuxer.muxTo(outputFilePath)
                if (ret3 != 0) {
                    Logger.e("VideoUtils", "[" + ret3 + "] fail to mux audio " + audioPath + " with video "
                            + videoPath + " to " + outputFilePath)
                    fail = true
                }
            } finally {
                remuxer.release()
            }
            return !fail
        }
    }


}
