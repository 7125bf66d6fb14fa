/*
 * Maps song type and quality to numeric quality codes and old bitrates, and builds bit masks of
 * the qualities available for audio streaming. getQualityType picks a code for each type and
 * quality, using QualityType.pick to choose between the play and download variants.
 * getBitrateFromQuality turns a code into a bitrate, so the three-argument overload chains the
 * two. Both streaming helpers set the bit 1 shl SongQuality.value for NORMAL, HQ and SQ, one from
 * file sizes and the other from flag bits.
 */
package com.tencent.component.song

import com.tencent.component.song.definition.SongFlagMasks
import com.tencent.component.song.definition.SongQuality
import com.tencent.component.song.definition.SongQualityDef
import com.tencent.component.song.definition.SongType
import com.tencent.component.song.remotesource.entity.SongFileGson

object SongQualityUtil {

    @JvmStatic
    fun getBitrateFromQuality(songType: SongType, quality: SongQuality, type: SongQualityUtil.QualityType): Int {
        // Example: for type NORMAL at HQ, Play picks code 5, which gives 192, while Download picks
        // 6, which gives 320. Unsupported combinations return -1, and -1 or any unlisted code
        // gives 0.
        return getBitrateFromQuality(getQualityType(songType, quality, type))
    }

    /**
     * 根据歌曲类型、音质与品质类型得到 qualityCode，不支持的组合返回 -1
     */
    @SongQualityDef
    @JvmStatic
    fun getQualityType(songType: SongType, quality: SongQuality, qualityType: QualityType): Int = when (songType) {
        // LOCAL songs have no code for any quality, so every branch returns -1.
        SongType.LOCAL -> when (quality) {
            SongQuality.NULL -> -1
            SongQuality.LOW -> -1
            SongQuality.NORMAL -> -1
            SongQuality.HQ -> -1
            SongQuality.SQ -> -1
        }
        SongType.NORMAL, SongType.NORMAL_2, SongType.NORMAL_3 -> when (quality) {
            SongQuality.NULL -> -1
            SongQuality.LOW -> 1
            SongQuality.NORMAL -> qualityType.pick(2, 3)
            SongQuality.HQ -> qualityType.pick(5, 6)
            SongQuality.SQ -> 8
        }
        // URL and URL_2 return -1 whatever the quality or qualityType.
        SongType.URL -> -1
        SongType.URL_2 -> -1
        SongType.LOW_QUALITY -> when (quality) {
            SongQuality.NULL -> -1
            SongQuality.LOW -> 13
            SongQuality.NORMAL -> qualityType.pick(14, 15)
            SongQuality.HQ -> qualityType.pick(17, 18)
            SongQuality.SQ -> 20
        }
        SongType.RING -> when (quality) {
            SongQuality.NULL -> -1
            SongQuality.LOW -> 21
            SongQuality.NORMAL -> qualityType.pick(22, 23)
            SongQuality.HQ -> -1
            SongQuality.SQ -> -1
        }
        // For KSONG only NORMAL and HQ have codes, 24 and 25, and neither depends on qualityType.
        SongType.KSONG -> when (quality) {
            SongQuality.NULL -> -1
            SongQuality.LOW -> -1
            SongQuality.NORMAL -> 24
            SongQuality.HQ -> 25
            SongQuality.SQ -> -1
        }
    }

    /**
     * 根据音质更换后的音质获取老的码率 bitrate
     */
    @JvmStatic
    fun getBitrateFromQuality(@SongQualityDef quality: Int): Int = when (quality) {
        -1 -> 0
        0 -> 24
        1 -> 48
        2 -> 96
        3 -> 128
        4 -> 192
        5 -> 192
        6 -> 320
        7 -> 700
        8 -> 700
        9 -> 48
        10 -> 96
        11 -> 128
        12 -> 24
        13 -> 48
        14 -> 96
        15 -> 128
        16 -> 192
        17 -> 192
        18 -> 320
        19 -> 700
        20 -> 700
        21 -> 48
        22 -> 96
        23 -> 128
        24 -> 96
        25 -> 320
        26 -> 2400
        else -> 0
    }

    /**
     * 根据各码率文件大小得到音质标志位，供音频流使用
     */
    @JvmStatic
    internal fun getFileSwitchForAudioStreaming(file: SongFileGson): Int {
        // Example: with size96aac and sizeFlac positive but size192Aac zero, only the NORMAL and
        // SQ bits are set. A file whose sizes are all zero gives 0.
        var fileSwitch = 0
        if (file.size96aac > 0) {
            fileSwitch = fileSwitch or (1 shl SongQuality.NORMAL.value)
        }
        if (file.size192Aac > 0) {
            fileSwitch = fileSwitch or (1 shl SongQuality.HQ.value)
        }
        if (file.sizeFlac > 0) {
            fileSwitch = fileSwitch or (1 shl SongQuality.SQ.value)
        }
        return fileSwitch
    }

    /**
     * 根据 fl 标志位得到音频流可播放的音质标志位
     */
    @JvmStatic
    internal fun getPlayableSwitchForAudioStreaming(songSwitch: Int): Int {
        // Flags 2, 4 and 8 in songSwitch become the NORMAL, HQ and SQ bits, the same layout as
        // getFileSwitchForAudioStreaming, so the two masks can be combined or compared bitwise.
        var audioStreamingSwitch = 0
        /**
         * fl                            2    4     8
         * SongQuality                NORMAL   HQ   SQ
         */
        if (SongFlagMasks.hasFlag2(songSwitch)) {
            audioStreamingSwitch = audioStreamingSwitch or (1 shl SongQuality.NORMAL.value)
        }
        if (SongFlagMasks.hasFlag4(songSwitch)) {
            audioStreamingSwitch = audioStreamingSwitch or (1 shl SongQuality.HQ.value)
        }
        if (SongFlagMasks.hasFlag8(songSwitch)) {
            audioStreamingSwitch = audioStreamingSwitch or (1 shl SongQuality.SQ.value)
        }
        return audioStreamingSwitch
    }

    /**
     * 音质类型
     */
    enum class QualityType {
        /**
         * 下载任务
         */
        Download,
        /**
         * 播放任务
         */
        Play
    }

    /**
     * The first argument is the play value and the second the download value, so every call site
     * lists the play code first.
     */
    private fun <T> QualityType.pick(playValue: T, downloadValue: T) = when (this) {
        QualityType.Download -> downloadValue
        QualityType.Play -> playValue
    }

}
