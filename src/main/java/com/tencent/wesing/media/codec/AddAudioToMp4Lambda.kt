/*
 * Opens the source video with Mp4Wrapper, encodes audio into it through
 * MediaSynthesizer.encodeAudio, then hands the encode result to releaseWrapper, whose return value
 * becomes this function's result. An init failure returns its negative code before any encoding
 * starts.
 */
package com.tencent.wesing.media.codec

import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.encodesdk.Mp4Wrapper
import com.tencent.wesing.media.VideoSaveInfo

suspend fun AddAudioToMp4Lambda(videoInfo: VideoSaveInfo,
                                profile: VideoEncodeProfile,
                                progressUpdate: IProgressUpdate?,
                                needDecodeObb: Boolean): Int {
    val mp4Wrapper = Mp4Wrapper()
    val initRet = mp4Wrapper.init(videoInfo.srcFilePath, profile.videoWidth, profile.videoHeight,
        MediaSynthesizer.VIDEO_TIME_SCALE, profile.videoFrameRate, profile.numChannels, profile.sampleRate, 1024)
    if (initRet < 0) {
        LogUtil.d("MediaSynthesizer", "init Mp4Wrapper fail ret: $initRet")
        return initRet
    }
    val encodeRet = MediaSynthesizer.encodeAudio(mp4Wrapper, profile, videoInfo, progressUpdate, needDecodeObb)
    // The encode result is not checked here; it goes straight to releaseWrapper, so an encode
    // failure reaches the caller only through releaseWrapper's return value.
    val addAudioRet = MediaSynthesizer.releaseWrapper(mp4Wrapper, encodeRet, profile, videoInfo)

    if (addAudioRet < 0) {
        LogUtil.d("MediaSynthesizer", "addAudioToMp4 fail ret: $addAudioRet")
    }
    return addAudioRet
}
