/*
 * Copies the m4a at videoInfo.extraInfo over dstFilePath, opens that copy with Mp4Wrapper, and
 * re-encodes video into it through MediaSynthesizer.reEncodeVideo using the given data processors.
 * A null source or destination path, an unreadable m4a or a failed copy returns a fixed negative
 * code before any wrapper is created. Otherwise the function returns releaseWrapper's result.
 */
package com.tencent.wesing.media.codec

import com.tencent.component.utils.LogUtil
import com.tencent.karaoke.encodesdk.Mp4Wrapper
import com.tencent.wesing.media.VideoSaveInfo
import com.tencent.wesing.media.audio.FileUtils
import java.io.File

suspend fun AddMvToM4aLambda(videoInfo:VideoSaveInfo,
                           profile:VideoEncodeProfile,
                           progressUpdate: IProgressUpdate?,dataProcessor: Array<IVideoDataProcessor>): Int {
    if (videoInfo.srcFilePath == null) {
        LogUtil.e("MediaSynthesizer", "srcFilePath == null")
        return -5001
    }
    if (videoInfo.dstFilePath == null) {
        LogUtil.e("MediaSynthesizer", "dstFilePath == null")
        return -5002
    }
    val m4aFile = File(videoInfo.extraInfo)
    val mp4File = File(videoInfo.dstFilePath)
    if (!m4aFile.exists() || !m4aFile.canRead()) {
        LogUtil.e("MediaSynthesizer", "local m4a file is not exist")
        return -2003
    }
    if (!mp4File.exists()) {
        mp4File.createNewFile()
    }
    val copySuccess = FileUtils.copyFile(m4aFile, mp4File)
    // A failed copy returns -2003, the same code as a missing m4a, so callers cannot tell the two
    // cases apart from the code alone.
    if (!copySuccess) {
        LogUtil.e("MediaSynthesizer", "file copy faild")
        return -2003
    }
    val wrapper = Mp4Wrapper()
    // The wrapper is initialised on dstFilePath, which now holds the copied m4a, not on
    // srcFilePath.
    val initRet = wrapper.init(videoInfo.dstFilePath, profile.videoWidth, profile.videoHeight,
        MediaSynthesizer.VIDEO_TIME_SCALE, profile.videoFrameRate, profile.numChannels, profile.sampleRate, 1024)
    if (initRet < 0) {
        LogUtil.d("MediaSynthesizer", "init Mp4Wrapper fail ret: $initRet")
        return initRet
    }


    // copyOf spreads a shallow copy of the processor array as varargs, so the callee cannot
    // replace entries in the caller's array.
    val ret = MediaSynthesizer.reEncodeVideo(wrapper, profile, videoInfo, progressUpdate, *dataProcessor.copyOf())
    val addAudioRet = MediaSynthesizer.releaseWrapper(wrapper, ret, profile, videoInfo)
    if(addAudioRet < 0) {
        LogUtil.d("MediaSynthesizer", "addAudioToMp4 fail ret: $addAudioRet")
    }
    return addAudioRet
}
