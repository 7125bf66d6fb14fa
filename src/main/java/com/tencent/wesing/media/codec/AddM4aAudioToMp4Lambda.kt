/*
 * Decodes the m4a named by videoInfo.extraInfo into a temporary pcm file covering startTime to
 * endTime, then encodes that pcm into the source mp4 through Mp4Wrapper. To do this it points
 * videoInfo.micPath at the pcm and sets a Dry mix for the duration of the encode, so
 * SoftwareAudioEncoder treats the pcm as the mic track. The caller's videoInfo is therefore
 * changed during the call and put back at the end. The function returns releaseWrapper's result.
 */
package com.tencent.wesing.media.codec

import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.encodesdk.Mp4Wrapper
import com.tencent.wesing.media.AudioSaveInfo
import com.tencent.wesing.media.VideoSaveInfo
import java.io.File

suspend fun AddM4aAudioToMp4Lambda(videoInfo: VideoSaveInfo, profile: VideoEncodeProfile, progressUpdate: IProgressUpdate?): Int {
    val m4aFilePath = videoInfo.extraInfo
    // The pcm path is the m4a path without its extension, followed by the current millis and
    // ".pcm"; for example, /x/song.m4a at millis 123 gives /x/song123.pcm.
    val pcmFilePath = File(m4aFilePath).let { File(it.parentFile, it.nameWithoutExtension).path } + System.currentTimeMillis() + ".pcm"
    val audioDecodeInfo = AudioDecodeInfo(m4aFilePath, pcmFilePath, videoInfo.startTime, videoInfo.endTime)
    val audioDecoder = SoftwareAudioDecoder(audioDecodeInfo)
    val decodeRet = audioDecoder.decodeAudio()
    if (decodeRet < 0) {
        LogUtil.d("MediaSynthesizer", "decode audio pcm fail")
        return decodeRet
    }
    val mp4Wrapper = Mp4Wrapper()
    val initRet = mp4Wrapper.init(videoInfo.srcFilePath, profile.videoWidth, profile.videoHeight,
        MediaSynthesizer.VIDEO_TIME_SCALE, profile.videoFrameRate, profile.numChannels, profile.sampleRate, 1024)
    if (initRet < 0) {
        LogUtil.d("MediaSynthesizer", "init Mp4Wrapper fail ret: $initRet")
        // The decoder has already written the pcm by this point, so it is deleted before
        // returning.
        File(pcmFilePath).delete()
        return initRet
    }
    // Encode the decoded pcm as a dry mic track, then restore the original settings
    val backupAudioSaveInfo = Pair(videoInfo.micPath, videoInfo.mixMode)
    videoInfo.micPath = pcmFilePath
    videoInfo.mixMode = AudioSaveInfo.MixMode.Dry
    val audioEncoder = SoftwareAudioEncoder(mp4Wrapper, profile, videoInfo, progressUpdate)
    // The result of the encode is passed to releaseWrapper.
    val ret = audioEncoder.startEncode()
    val addAudioRet = MediaSynthesizer.releaseWrapper(mp4Wrapper, ret, profile, videoInfo)
    if(addAudioRet < 0) {
        LogUtil.d("MediaSynthesizer", "addM4aAudioToMp4 fail ret: $addAudioRet")
    }
    try {
        // The temporary pcm is removed here after encoding. Early returns above leave videoInfo
        // unchanged.
        File(pcmFilePath).delete()
        videoInfo.micPath = backupAudioSaveInfo.first
        videoInfo.mixMode = backupAudioSaveInfo.second
    } catch (e: Exception) {}
    return addAudioRet
}
