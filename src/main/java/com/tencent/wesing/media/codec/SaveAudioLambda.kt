/*
 * Creates an audio-only Mp4Wrapper at dstFilePath, encodes audio into it through
 * MediaSynthesizer.encodeAudio, and finishes with releaseWrapper, returning its code. An init
 * failure returns its negative code before encoding starts.
 */
package com.tencent.wesing.media.codec

import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.encodesdk.Mp4Wrapper
import com.tencent.wesing.media.AudioSaveInfo

suspend fun SaveAudioLambda(audioSaveInfo: AudioSaveInfo,
                            profile: AudioEncodeProfile,
                            progressUpdate: IProgressUpdate?,
                            decodeObb: Boolean):Int{
    val audio = Mp4Wrapper()
    val initRet = audio.init(audioSaveInfo.dstFilePath, profile.numChannels, profile.sampleRate, 1024)
    if (initRet < 0) {
        LogUtil.d("MediaSynthesizer", "init Mp4Wrapper fail ret: $initRet")
        return initRet
    }
    val encodeRet = MediaSynthesizer.encodeAudio(audio, profile, audioSaveInfo, progressUpdate, decodeObb)
    val addAudioRet = MediaSynthesizer.releaseWrapper(audio, encodeRet, profile, audioSaveInfo)
    // Success here means equality with SoftAudioEncSuccess, so any other code, including a
    // nonnegative one, is logged as a failure.
    if (addAudioRet != EncodeStatus.SoftAudioEncSuccess.code) {
        LogUtil.d("MediaSynthesizer", "saveAudio fail ret: $addAudioRet")
    }
    return addAudioRet
}
