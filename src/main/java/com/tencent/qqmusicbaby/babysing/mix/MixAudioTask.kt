package com.tencent.qqmusicbaby.babysing.mix

import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.karaoke.audiobasesdk.MixConfig
import com.tencent.karaoke.audiobasesdk.audiofx.AudioEffectConfig
import com.tencent.qqmusicbaby.babysing.FileUtils
import com.tencent.qqmusicbaby.babysing.KaraMode
import com.tencent.wesing.media.AudioSaveInfo
import com.tencent.wesing.media.VideoSaveInfo
import com.tencent.wesing.media.codec.AudioEncodeProfile
import com.tencent.wesing.media.codec.IProgressUpdate
import com.tencent.wesing.media.codec.MediaSynthesizer
import com.tencent.wesing.media.codec.SaveAudioLambda
import com.tencent.wesing.media.codec.VideoEncodeProfile
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * 作品合成：伴奏（下载的伴奏文件）解码成 PCM，与录下的人声 PCM 按音量混合并编码。
 * 歌词模式只有音轨（m4a），MV 与相机模式把音轨合进它们的视频（mp4）。
 */
class MixAudioTask(
    val song: SongInfoGson,
    val mode: KaraMode,
    val mvId: String,
    private val voiceVolume: Float,
    private val musicVolume: Float,
    private val micPcmPath: String,
    private val obbPath: String,
    private val obbDuration: Int
) {

    /**
     * Runs on the calling thread until the product is written.
     *
     * @param videoPath the video the audio goes into; null for an audio product
     * @param effect the voice's effect (reverb), or null for the plain voice
     * @return EncodeStatus.success() when dstPath holds the product, else the failing step's code
     */
    fun mix(dstPath: String, videoPath: String?, effect: AudioEffectConfig?, progress: IProgressUpdate?): Int {
        File(dstPath).parentFile?.mkdirs()
        val info = if (videoPath == null) AudioSaveInfo() else VideoSaveInfo().apply { srcFilePath = videoPath; localAudioPath = this@MixAudioTask.obbPath }
        info.micPath = micPcmPath
        info.mM4aPath = obbPath
        info.obbPath = File(FileUtils.getPcmDir(), "product_obb.pcm").absolutePath
        info.endTime = obbDuration
        info.dstFilePath = dstPath
        info.vocalVolume = voiceVolume
        info.musicVolume = musicVolume
        info.isMixEnabled = true
        info.mixConfig = MixConfig().apply {
            rightVolum = voiceVolume
            leftVolum = musicVolume
            mIsAcapella = false
        }
        info.aeConfig = effect
        return runBlocking {
            if (info is VideoSaveInfo) {
                MediaSynthesizer.saveVideo(VideoEncodeProfile(), info, progressUpdate = progress)
            } else {
                SaveAudioLambda(info, AudioEncodeProfile(), progress, true)
            }
        }
    }
}
