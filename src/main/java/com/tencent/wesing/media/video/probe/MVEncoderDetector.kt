/*
 * Chooses a video encoder for recording and reports why it chose it. glCreateEncoder looks at the
 * soft-encoder flag first. It then runs checkSupport, which tests the API level, a device
 * blacklist and the presence of an AVC encoder, in that order. Only after all of these pass does
 * it try a hardware encoder that shares the calling thread's current EGL context. Every path
 * returns a result paired with an encoder, and any path other than UseHard falls back to
 * SoftwareEncoder.
 */
package com.tencent.wesing.media.video.probe

import android.media.MediaCodecList
import android.opengl.EGL14
import android.os.Build
import androidx.annotation.RequiresApi
import com.tencent.component.utils.LogUtil
import com.tencent.intoo.component.codec.VideoEncoder
import com.tencent.wesing.media.interfaces.RecordConfig
import com.tencent.wesing.media.video.codec.HardwareEncoder
import com.tencent.wesing.media.video.codec.IEncoder
import com.tencent.wesing.media.video.codec.SoftwareEncoder
import java.io.File

class MVEncoderDetector {
    companion object {
        const val TAG = "MVEncoderDetector"

        private const val CODEC_VIDEO_AVC = "video/avc"

        /**
         * Exceptions from the hardware factory are logged and become InitFailed, so the caller can
         * read the first value to learn whether hardware is in use. Call this on the thread whose
         * EGL context the hardware encoder should share, because eglGetCurrentContext reads the
         * calling thread's context.
         */
        fun glCreateEncoder(recordConfig: RecordConfig): Pair<EncodeInitResult, IEncoder> {
            if (recordConfig.videoConfig.useSoftEncoder) {
                return EncodeInitResult.UseSoft to SoftwareEncoder(recordConfig)
            } else {
                val support = checkSupport()
                // Any reason other than UseHard, for example NoSupportCodec, is returned
                // unchanged, so the caller sees which check failed.
                if (support != EncodeInitResult.UseHard) {
                    return support to SoftwareEncoder(recordConfig)
                }
                var hardEncoder: VideoEncoder? = null
                try {
                    if (Build.VERSION.SDK_INT >= 17) {
                        hardEncoder = VideoEncoder.Factory.FACTORY.createHardwareEncoder(
                            File(recordConfig.outputPath),
                            recordConfig.bitRate,
                            recordConfig.width,
                            recordConfig.height,
                            recordConfig.videoConfig.frameRate,
                            EGL14.eglGetCurrentContext()
                        )
                    } else {
                        LogUtil.w(TAG, "createHardwareEncoder API too low ${Build.VERSION.SDK_INT}")
                    }
                } catch (e: Exception) {
                    LogUtil.w(TAG, "HardwareEncoderWrapper create failed, use software", e)
                }

                // A null encoder here means the factory call threw or was skipped; this is
                // reported as InitFailed rather than as a support reason.
                if (hardEncoder != null && Build.VERSION.SDK_INT >= 21) {
                    return EncodeInitResult.UseHard to HardwareEncoder(hardEncoder, recordConfig)
                } else {
                    return EncodeInitResult.InitFailed to SoftwareEncoder(recordConfig)
                }
            }
        }

        /**
         * The checks stop at the first failure, so a blacklisted device never scans the codec
         * list.
         */
        private fun checkSupport(): EncodeInitResult {
            if (Build.VERSION.SDK_INT < 21) {
                LogUtil.w(TAG, "current sdk is lower than api 21")
                return EncodeInitResult.NoSupportApi
            }

            if (MediaCodecBlackList.isBlacklisted()) {
                LogUtil.w(TAG, "current device is in black list")
                return EncodeInitResult.InBlackList
            }

            if (!isSupportCodec()) {
                LogUtil.w(TAG, "current device is not support media codec")
                return EncodeInitResult.NoSupportCodec
            }

            return EncodeInitResult.UseHard
        }

        @RequiresApi(21)
        private fun isSupportCodec(): Boolean {
            // Stops at the first encoder entry listing video/avc and returns false when none does.
            val mediaCodecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
            val codecInfos = mediaCodecList.codecInfos
            for (item in codecInfos) {
                // Decoders that list video/avc do not count here; only encoder entries are
                // checked.
                if (!item.isEncoder) continue
                item.supportedTypes.forEach {
                    if (it == CODEC_VIDEO_AVC) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * UseHard and UseSoft are the outcomes that glCreateEncoder picks on purpose; the other four
     * name the step that forced the software fallback.
     */
    enum class EncodeInitResult {
        UseHard,
        UseSoft,
        NoSupportApi,
        InBlackList,
        NoSupportCodec,
        InitFailed,
    }
}
