/*
 * Builds MP4 or M4A output in two stages that share one Mp4Wrapper: video frames are decoded,
 * passed through the optional processors and re-encoded, then audio is decoded to PCM and encoded
 * into the same wrapper. Each public entry point creates its own wrapper inside a coroutineScope
 * and runs one or both stages. It then ends with a releaseWrapper overload, which optimizes the
 * output on success and releases the wrapper on every branch. Results are integer codes checked
 * against EncodeStatus.success(), and a stage's failure code is handed back unchanged to the
 * caller.
 */
package com.tencent.wesing.media.codec

import android.os.SystemClock
import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.audiobasesdk.KaraM4aWaterMark
import com.tencent.karaoke.encodesdk.Mp4Wrapper
import com.tencent.wesing.media.AudioSaveInfo
import com.tencent.wesing.media.VideoSaveInfo
import java.io.File
import kotlinx.coroutines.coroutineScope

class MediaSynthesizer {

    companion object {

        const val TAG = "MediaSynthesizer"

        /**
         * Evaluates to 9000 and is passed to Mp4Wrapper.init, right after the frame size, in
         * saveVideo.
         */
        val VIDEO_TIME_SCALE = 90 * 100

        /**
         * Runs init, the video stage and the audio stage in that order, and stops at the first
         * failing step. profile.set(info) runs only after the audio stage succeeds, so on any
         * failure the profile keeps its earlier values.
         */
        suspend fun saveVideo(profile: VideoEncodeProfile, info: VideoSaveInfo,
                              vararg dataProcessor: IVideoDataProcessor?,
                              progressUpdate: IProgressUpdate?) : Int {
            return coroutineScope {
                val tempWrapper = Mp4Wrapper()
                val initRet = tempWrapper.init(info.dstFilePath, profile.videoWidth, profile.videoHeight,
                    VIDEO_TIME_SCALE, profile.videoFrameRate, profile.numChannels, profile.sampleRate, 1024)
                // Only a negative init result counts as failure here; zero or a positive value
                // goes on to encoding.
                if (initRet < 0) {
                    LogUtil.d(TAG, "init Mp4Wrapper fail ret: $initRet")
                    return@coroutineScope initRet
                }

                val ret = reEncodeVideo(tempWrapper, profile, info, progressUpdate, *dataProcessor)
                if (ret != EncodeStatus.success()) {
                    // A video failure skips the audio stage; releaseWrapper releases the wrapper
                    // and returns this same code.
                    return@coroutineScope releaseWrapper(tempWrapper, ret, info)
                }

                val retCode = addAudioToMp4(tempWrapper, info, progressUpdate)
                if (retCode == EncodeStatus.success()) {
                    profile.set(info)
                }
                return@coroutineScope releaseWrapper(tempWrapper, retCode, info)
            }
        }

        /**
         * The decoder sends each frame through EncodeVideoLambda to the encoder, which writes into
         * the given wrapper. The encoder is prepared before decoding starts, and the result is
         * whatever decodeVideo returns.
         */
        suspend fun reEncodeVideo(
            wrapper: Mp4Wrapper,
            profile: VideoEncodeProfile,
            videoSaveInfo: VideoSaveInfo,
            progressUpdate: IProgressUpdate?,
            vararg dataProcessor: IVideoDataProcessor?
        ): Int {
            LogUtil.d(TAG, "reEncodeVideo start")
            val videoDecoder = SoftwareVideoDecoder(profile, videoSaveInfo, *dataProcessor)
            val encoder = SoftwareVideoEncoder(wrapper, profile, videoSaveInfo)
            encoder.prepare(null)

            val callback = EncodeVideoLambda(encoder)
            val retCode = videoDecoder.decodeVideo(callback, progressUpdate)
            // Runs whether or not decoding succeeded, because retCode is only checked by the
            // caller.
            encoder.release()

            LogUtil.d(TAG, "reEncodeVideo end")
            return retCode
        }

        /**
         * Video-side finish. On success it optimizes the file and copies the wrapper's
         * creationTime into videoSaveInfo before releasing, since the value is read from the live
         * wrapper. Every branch calls release exactly once.
         */
        private fun releaseWrapper(wrapper: Mp4Wrapper, ret: Int, videoSaveInfo: VideoSaveInfo): Int {
            return if (ret != EncodeStatus.success()) {
                wrapper.release()
                ret
            } else {
                LogUtil.i(TAG, "MP4 wrapper muxing completed, root level optimization")
                val optimizeRet = wrapper.optimize()
                if (optimizeRet < 0) {
                    LogUtil.e(TAG, "optimize() return error: $optimizeRet")
                    wrapper.release()
                    optimizeRet
                } else {
                    videoSaveInfo.creationTime = wrapper.creationTime
                    LogUtil.i(TAG, "optimize successful, release wrapper")
                    wrapper.release()
                    EncodeStatus.success()
                }
            }
        }

        /**
         * Translates the video save settings into an AudioSaveInfo and an AudioEncodeProfile, then
         * encodes audio into the wrapper the caller passed in.
         */
        private suspend fun addAudioToMp4(wrapper: Mp4Wrapper, videoSaveInfo: VideoSaveInfo,
                                          progressUpdate: IProgressUpdate?, decodeObb: Boolean = true): Int {
            LogUtil.e(TAG, "=====addAudioToMp4=====" + "startTime:"+videoSaveInfo.tactStartTime + ", duration:"+videoSaveInfo.tactDuration)

            val audioEncodeProfile = AudioEncodeProfile()
            val audioSaveInfo = AudioSaveInfo()
            audioSaveInfo.isUseSoftEncode = videoSaveInfo.isUseSoftEncode
            audioSaveInfo.dstSampleRate = videoSaveInfo.audioSampleRate
            audioSaveInfo.dstChannelCount = videoSaveInfo.audioChannelCount
            audioSaveInfo.dstBitRate = videoSaveInfo.audioBitRate
            audioSaveInfo.dstFilePath = videoSaveInfo.dstFilePath
            audioSaveInfo.musicVolume = videoSaveInfo.musicVolume
            audioSaveInfo.vocalVolume = videoSaveInfo.vocalVolume
            // Start and end are rescaled by srcSampleRate / audioSampleRate and truncated. For
            // example, startTime 1000 with source 48000 and target 44100 gives 1000 * 48000 /
            // 44100 = 1088.4, stored as 1088.
            audioSaveInfo.startTime = ((videoSaveInfo.startTime.toFloat() * videoSaveInfo.srcSampleRate) / videoSaveInfo.audioSampleRate).toInt()
            audioSaveInfo.endTime = ((videoSaveInfo.endTime.toFloat() * videoSaveInfo.srcSampleRate) / videoSaveInfo.audioSampleRate).toInt()
            audioSaveInfo.mM4aPath = videoSaveInfo.localAudioPath
            audioSaveInfo.obbPath = videoSaveInfo.obbPath
            audioSaveInfo.micPath = videoSaveInfo.micPath
            audioSaveInfo.mixConfig = videoSaveInfo.mixConfig
            audioSaveInfo.aeConfig = videoSaveInfo.aeConfig

            audioSaveInfo.tactStartTime = videoSaveInfo.tactStartTime
            // The tact window arrives as start plus duration but is stored as start and end. For
            // example, start 2000 with duration 3000 gives tactEndTime 5000; the fade-out window
            // on the next lines is converted the same way.
            audioSaveInfo.tactEndTime = (videoSaveInfo.tactStartTime + videoSaveInfo.tactDuration)
            audioSaveInfo.fadeOutStartTime = videoSaveInfo.fadeOutStartTime
            audioSaveInfo.fadeOutEndTime = videoSaveInfo.fadeOutStartTime + videoSaveInfo.fadeOutDuration
            audioSaveInfo.duration = videoSaveInfo.duration

            audioSaveInfo.srcSampleRate = videoSaveInfo.srcSampleRate
            audioSaveInfo.srcChannelCount = videoSaveInfo.srcChannelCount
            audioSaveInfo.srcBitRate = videoSaveInfo.srcBitRate
            audioSaveInfo.srcMime = videoSaveInfo.srcMime

            // Must follow every field assignment above, because the profile copies its values from
            // audioSaveInfo at this call.
            audioEncodeProfile.set(audioSaveInfo)

            LogUtil.e(TAG, "=====addAudioToMp4=====" + "startTime:" + audioEncodeProfile.start + ", endTime:" + audioEncodeProfile.end)
            // A true decodePcm or a false decodeObb switches off the PCM decode step in encodeAudio.
            val retCode = encodeAudio(wrapper, audioEncodeProfile, audioSaveInfo, progressUpdate,
                decodeObb && !videoSaveInfo.decodePcm)
            if (retCode != EncodeStatus.success()) {
                return retCode
            }

            return EncodeStatus.success()
        }

        /**
         * The PCM decode step runs only when decodeObbPcm is true and mixMode is not Dry. Here the
         * decoder's result is only checked for a negative value, which is returned before any
         * encoding starts. Otherwise the method returns the code from
         * SoftwareAudioEncoder.startEncode, which writes into the wrapper.
         */
        suspend fun encodeAudio(wrapper: Mp4Wrapper,
                                        profile: AudioEncodeProfile, saveInfo: AudioSaveInfo,
                                        progressUpdate: IProgressUpdate?, decodeObbPcm: Boolean = true): Int {
            LogUtil.d(TAG, "encodeAudio info:$saveInfo, profile:$profile, decodeObbPcm:$decodeObbPcm")

            if (decodeObbPcm && saveInfo.mixMode != AudioSaveInfo.MixMode.Dry) {
                //解码audio -> pcm
                val audioDecodeInfo = AudioDecodeInfo(saveInfo.mM4aPath,
                    saveInfo.obbPath, saveInfo.startTime, saveInfo.endTime)
                val audioDecoder = SoftwareAudioDecoder(audioDecodeInfo)
                val ret = audioDecoder.decodeAudio()
                if (ret < 0) {
                    LogUtil.d(TAG, "decode audio pcm fail")
                    return ret
                }
            }
            val encoder = SoftwareAudioEncoder(wrapper, profile, saveInfo, progressUpdate)
            return encoder.startEncode()
        }

        /**
         * Runs only the video stage on a fresh wrapper and finishes with the video releaseWrapper;
         * profile.set is not called here.
         */
        suspend fun addMvToM4a(profile: VideoEncodeProfile, info: VideoSaveInfo,
                               progressUpdate: IProgressUpdate?,
                               vararg dataProcessor: IVideoDataProcessor?) : Int {
            return coroutineScope {
                val tempWrapper = Mp4Wrapper()
                val ret = reEncodeVideo(tempWrapper, profile, info, progressUpdate, *dataProcessor)
                return@coroutineScope releaseWrapper(tempWrapper, ret, info)
            }
        }

        suspend fun addM4aAudioToMp4(profile: VideoEncodeProfile,
                                     info: VideoSaveInfo, progressUpdate: IProgressUpdate?) : Int {
            return coroutineScope {
                val tempWrapper = Mp4Wrapper()
                // Resolves to the private overload, since its first argument is an Mp4Wrapper, and
                // leaves decodeObb at its default of true.
                val ret = addAudioToMp4(tempWrapper, info, progressUpdate)
                return@coroutineScope releaseWrapper(tempWrapper, ret, info)
            }
        }

        /**
         * Same as addM4aAudioToMp4, except the caller chooses whether the PCM decode step may run.
         */
        suspend fun addAudioToMp4(profile: VideoEncodeProfile,
                                  info: VideoSaveInfo, progressUpdate: IProgressUpdate?,
                                  needDecodeObb: Boolean = true) : Int {
            return coroutineScope {
                val tempWrapper = Mp4Wrapper()
                val ret = addAudioToMp4(tempWrapper, info, progressUpdate, needDecodeObb)
                return@coroutineScope releaseWrapper(tempWrapper, ret, info)
            }
        }

        /**
         * The profile is updated as soon as encoding succeeds, before the audio releaseWrapper
         * runs. So the optimize or tagging steps can still return a failure after the profile has
         * already changed.
         */
        suspend fun saveAudio(profile: AudioEncodeProfile, info: AudioSaveInfo,
                              progressUpdate: IProgressUpdate?, decodeObb: Boolean = true) : Int {
            return coroutineScope {
                val wrapper = Mp4Wrapper()
                val ret = encodeAudio(wrapper, profile, info, progressUpdate, decodeObb)
                if (ret == EncodeStatus.success()) {
                    profile.set(info)
                }
                val retCode = releaseWrapper(wrapper, ret, profile, info)
                return@coroutineScope retCode
            }
        }

        /**
         * Audio-side finish, with three possible results: the incoming failure code, a negative
         * optimize code, or EncodeStatus.failure() when tagging fails. Every branch releases the
         * wrapper exactly once.
         */
        fun releaseWrapper(mp4Wrapper: Mp4Wrapper, retCode: Int, profile: AudioEncodeProfile, info: AudioSaveInfo): Int {
            return if (retCode != EncodeStatus.success()) {
                mp4Wrapper.release()
                retCode
            } else {
                var ret = mp4Wrapper.optimize()
                if (ret < 0) {
                    LogUtil.d("SoftwareAudioEncoder", "optimize fail ret:$ret")
                    mp4Wrapper.release()
                    ret
                } else {
                    if (!writeQualityTag(profile, info)) {
                        LogUtil.d("SoftwareAudioEncoder", "writeQualityTag fail")
                        // Turns a successful optimize into a failure, so the caller never sees
                        // success for an untagged file that needed a tag.
                        ret = EncodeStatus.failure()
                        mp4Wrapper.release()
                        ret
                    } else {
                        mp4Wrapper.release()
                        EncodeStatus.success()
                    }
                }
            }
        }

        private fun writeQualityTag(profile: AudioEncodeProfile, saveInfo: AudioSaveInfo): Boolean {
            // Needs an exact match, so 256000 or 320001 skip tagging and count as success.
            if (profile.bitRate != 320000) {
                //只有320kbps才需要打标
                return true
            }
            val tempFilePath = KaraM4aWaterMark.getTempFilePath(saveInfo.dstFilePath)

            val startTime = SystemClock.elapsedRealtime()
            // Writes a tagged copy to the temporary path; only a return of 0 is treated as
            // success.
            val ret = KaraM4aWaterMark.writeWaterMark(saveInfo.dstFilePath, tempFilePath, 7)
            val costTime = SystemClock.elapsedRealtime() - startTime
            if (ret == 0) {
                LogUtil.d("SoftwareAudioEncoder", "write WaterMark cost:$costTime")
                val newTempFile = File(tempFilePath)
                if (newTempFile.exists()) {
                    val srcFile = File(saveInfo.dstFilePath)
                    // Replaces the destination by deleting the original and then renaming the
                    // temporary file onto its path. If either step fails, the method falls through
                    // and returns false.
                    if (srcFile.delete() && newTempFile.renameTo(srcFile)) {
                        return true
                    }
                    LogUtil.d("SoftwareAudioEncoder", "write WaterMark delete src or rename error")
                } else {
                    LogUtil.d("SoftwareAudioEncoder", "write WaterMark tempPath :$tempFilePath is not exist")
                }
            }
            // Reached when the watermark call returns non-zero, when the temporary file is
            // missing, or when the delete or rename fails.
            return false
        }
    }
}
