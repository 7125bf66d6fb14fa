/*
 * Combines two audio buffers into one output according to the save info's mix mode. The
 * constructor picks an effect controller once: in Mix mode with a mix config, it builds one
 * configured from aeConfig, or a plain base one when aeConfig is absent. processAudioData then
 * mixes through that controller, interleaves the channels, or copies the right buffer. release
 * frees the controller.
 */
package com.tencent.wesing.media.codec

import com.tencent.component.utils.LogUtil
import com.tencent.wesing.media.AudioBuffer
import com.tencent.wesing.media.AudioBufferUtil
import com.tencent.wesing.media.AudioSaveInfo
import com.tencent.wesing.media.BaseAudioEffectController
import com.tencent.wesing.media.PlayAudioEffectController

class AudioMixer(private val profile: AudioEncodeProfile, private val info: AudioSaveInfo) {
    companion object {
        private const val TAG = "AudioMixer"
    }

    var effectController: BaseAudioEffectController? = null

    init {
        val aeConfig = info.aeConfig
        val mixConfig = info.mixConfig
        // Mix mode without a mix config leaves effectController null, so every Mix call to
        // processAudioData returns -1.
        if (info.mixMode == AudioSaveInfo.MixMode.Mix && mixConfig != null) {
            if (aeConfig != null) {
                effectController = PlayAudioEffectController(profile.sampleRate, profile.numChannels,
                    aeConfig.noteBuf)
                (effectController as PlayAudioEffectController).applyConfig(aeConfig)
                LogUtil.d(TAG, "mix with aeConfig: $aeConfig")
            } else {
                effectController = BaseAudioEffectController()
                effectController?.init()
                LogUtil.d(TAG, "mix without aeConfig")
            }
            // Both branches get the same mix config, set after the controller is built or
            // initialised.
            effectController?.setMixConfig(mixConfig)
        } else {
            LogUtil.d(TAG, "no audio mix")
        }

        LogUtil.d(TAG, "audioEffectEncoder init")
    }



    fun processAudioData(
        leftData: AudioBuffer?,
        rightData: AudioBuffer?,
        resultData: AudioBuffer
    ): Int {
        // -1 means no output; Mix and Separate keep it when either input is null.
        var result = -1
        when (info.mixMode) {
            AudioSaveInfo.MixMode.Mix -> {
                if (leftData != null && rightData != null) {
                    return effectController?.processAudioData(leftData, rightData, resultData) ?: -1
                }
            }

            AudioSaveInfo.MixMode.Separate -> {
                if (leftData != null && rightData != null) {
                    AudioBufferUtil.mergeChannels(leftData.data, rightData.data, resultData.data)
                    // The returned length comes from leftData alone, whatever mergeChannels
                    // writes.
                    result = leftData.size
                }
            }

            else -> {
                // No mixing: the result is a copy of the right channel data
                result = if (rightData != null) {
                    resultData.data.fill(0, 0, resultData.data.size)
                    // data is replaced by a new array exactly rightData.size long, so callers
                    // take the length from the return value.
                    resultData.data = rightData.data.copyOfRange(0, rightData.size)
                    rightData.size
                } else {
                    -1
                }
            }
        }

        return result
    }

    /**
     * Only the controller is released; with no mix it is null and only the log runs.
     */
    fun release() {
        effectController?.release()
        LogUtil.d(TAG, "audioEffectEncoder release")
    }
}
