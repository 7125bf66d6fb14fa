/*
 * Decides which quality can be played from an integer bit set in which bit n marks the level whose
 * value is n; findAvailable walks down from a maximum until it finds a set bit.
 */
package com.tencent.component.song.definition

import com.tencent.component.song.SongQualityUtil
import com.tencent.component.song.remotesource.entity.SongFileGson
import kotlin.jvm.JvmStatic

object SongQualitySwitch {
    @JvmStatic
    fun createStreamingSwitch(file: SongFileGson, songSwitch: Int): Int {
        // Keeps only the levels allowed by both the file and the song switch.
        return SongQualityUtil.getFileSwitchForAudioStreaming(file) and SongQualityUtil.getPlayableSwitchForAudioStreaming(songSwitch)
    }

    /**
     * @param max 最高音质
     * @param qualitySwitch 可用音质
     * 找到第一个可用的，且小于等于的最高音质
     */
    @JvmStatic
    fun findAvailable(max: SongQuality, qualitySwitch: Int): SongQuality {
        var quality = max
        // For example, with max SQ and switch 0b0110, bit 3 is unset, so the loop steps down and
        // returns HQ because bit 2 is set; with no set bit at or below max, the loop stops at
        // NULL.
        while (quality != SongQuality.NULL) {
            if (hasQuality(qualitySwitch, quality)) {
                break
            }
            quality = quality.downgrade()
        }
        return quality
    }

    @JvmStatic
    private fun hasQuality(songSwitch: Int, quality: SongQuality): Boolean {
        val mask = 1 shl quality.value
        return (songSwitch and mask) == mask
    }
}
